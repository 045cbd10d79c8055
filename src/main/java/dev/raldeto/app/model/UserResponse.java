/*
 * Wraps one UserProfile under "Data" with the reply's status code and message. Each is filled by
 * Gson and read through a getter.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * A single nested object, null when "Data" is absent or JSON null, so check it before reading
     * profile fields.
     */
    @SerializedName("Data")
    @Expose
    private UserProfile data;

    /**
     *
     * @return
     *     The statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     *
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @return
     *     The data
     */
    public UserProfile getData() {
        return data;
    }
}

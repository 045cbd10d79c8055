/*
 * Holds a reply whose "Data" key carries a single string, alongside the status code and message.
 * All three are filled by Gson.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StringResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * A single String: if the reply sends an object or array under "Data", Gson fails with
     * JsonSyntaxException.
     */
    @SerializedName("Data")
    @Expose
    private String data;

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
    public String getData() {
        return data;
    }
}

/*
 * Wraps the Division list found under "Data" with the reply's status code and message. Each is
 * filled by Gson and read through a getter.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DivisionListResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Remains null if the reply carries no "Data" key; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("Data")
    @Expose
    private List<Division> data = null;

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
    public List<Division> getData() {
        return data;
    }
}

/*
 * Wraps the Notification list under "Data" with the reply's status code and message. Each is set
 * by Gson and read through a getter.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Null whenever the reply lacks a "Data" key, so check it before iterating; an empty JSON
     * array gives an empty list.
     */
    @SerializedName("Data")
    @Expose
    private List<Notification> data = null;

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
    public List<Notification> getData() {
        return data;
    }
}

/*
 * Gson maps a response whose Data is one job-post object into a Post, together with the text
 * status code and message.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope whose Data is the customer's job post; data is null when the customer has posted none.
 */
public class SingleItemResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * An explicit JSON null under "Data" also yields null here, so a caller must check it before
     * reading the post.
     */
    @SerializedName("Data")
    @Expose
    private Post data;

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
    public Post getData() {
        return data;
    }
}

/*
 * Wraps a list of plain strings under "Data" with the reply's status code and message, all filled
 * by Gson. Unlike its sibling responses, it does not implement Serializable.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringListResponse {

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Null when the reply has no "Data" key.
     */
    @SerializedName("Data")
    @Expose
    private List<String> data = null;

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
    public List<String> getData() {
        return data;
    }
}

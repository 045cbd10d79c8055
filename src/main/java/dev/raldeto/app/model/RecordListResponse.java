/*
 * Gson maps the supplier-list response here, turning each Data element into a FirmDetail next to
 * the text status and message.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Supplier list envelope; Data is a list of FirmDetail and stays null when "Data" is missing.
 */
public class RecordListResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private List<FirmDetail> data = null;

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
    public List<FirmDetail> getData() {
        return data;
    }
}

/*
 * Gson maps the status, message and Data array of a medicine-list response here, and turns each
 * array element into a Medicine.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Medicine list envelope; Data is a list of Medicine and stays null when "Data" is missing.
 */
public class GroupListResponse implements Serializable{

    /**
     * This is held as a String, so a JSON number here is still accepted, because Gson reads
     * numbers into String fields as their text.
     */
    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private List<Medicine> data = null;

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
    public List<Medicine> getData() {
        return data;
    }
}

/*
 * Gson maps a response whose Data is a single JSON object into a CompanyProfile, alongside the
 * text status code and message.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope whose Data is one company profile; data is null when "Data" is missing.
 */
public class ObjectResponse implements Serializable{

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * This is a single object, not a list, so a JSON array under "Data" makes Gson throw a syntax
     * exception instead of filling it.
     */
    @SerializedName("Data")
    @Expose
    private CompanyProfile data;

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
    public CompanyProfile getData() {
        return data;
    }
}

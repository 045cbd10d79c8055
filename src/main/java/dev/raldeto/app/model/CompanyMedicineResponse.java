/*
 * Gson fills this from a response envelope. StatusCode and Message arrive as text, and Data
 * becomes one Catalog per company, each holding that company's medicines.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of a supplier's medicines; Data lists one Catalog per company and stays null when
 * "Data" is missing.
 */
public class CompanyMedicineResponse implements Serializable{

    /**
     * This is read as text, so a caller testing for success compares strings, as MainActivity does
     * with "0" for its envelopes.
     */
    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private List<Catalog> companies = null;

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
     *     The companies
     */
    public List<Catalog> getCompanies() {
        return companies;
    }
}

/*
 * Holds one firm's profile as Gson reads it from JSON: email, firm name, full name, area, address,
 * the DrugLicenceNo, GSTINNo and ESTDYear values, and contacts. All nine fields are Strings kept
 * exactly as sent. Each getter returns its field unchanged, or null when the key was missing.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyProfile implements Serializable{

    /**
     * The JSON key "EmailAdd" differs from the field name. The annotation, not the name, drives
     * parsing, so renaming the field is harmless but editing the key string stops the field being
     * filled.
     */
    @SerializedName("EmailAdd")
    @Expose
    private String emailAddress;
    @SerializedName("FirmName")
    @Expose
    private String firmName;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Area")
    @Expose
    private String area;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("DrugLicenceNo")
    @Expose
    private String drugLicenceNo;
    @SerializedName("GSTINNo")
    @Expose
    private String gstinNo;
    /**
     * A String, not a number, so the year is never checked or converted here; callers must parse
     * it themselves.
     */
    @SerializedName("ESTDYear")
    @Expose
    private String estdYear;
    @SerializedName("Contacts")
    @Expose
    private String contacts;

    /**
     *
     * @return
     *     The emailAddress
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     *
     * @return
     *     The firmName
     */
    public String getFirmName() {
        return firmName;
    }

    /**
     *
     * @return
     *     The fullName
     */
    public String getFullName() {
        return fullName;
    }

    /**
     *
     * @return
     *     The area
     */
    public String getArea() {
        return area;
    }

    /**
     *
     * @return
     *     The address
     */
    public String getAddress() {
        return address;
    }

    /**
     *
     * @return
     *     The drugLicenceNo
     */
    public String getDrugLicenceNo() {
        return drugLicenceNo;
    }

    /**
     *
     * @return
     *     The gstinNo
     */
    public String getGstinNo() {
        return gstinNo;
    }

    /**
     *
     * @return
     *     The estdYear
     */
    public String getEstdYear() {
        return estdYear;
    }

    /**
     *
     * @return
     *     The contacts
     */
    public String getContacts() {
        return contacts;
    }

}

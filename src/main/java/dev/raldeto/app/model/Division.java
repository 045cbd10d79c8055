/*
 * Holds one division read by Gson: its name, its numeric id from the "Id" key and its active flag.
 * The getters return the fields as parsed.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Division implements Serializable{

    @SerializedName("DivisionName")
    @Expose
    private String divisionName;
    /**
     * Boxed, as is isActive, so a missing key leaves null and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("Id")
    @Expose
    private Integer divisionId;
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;

    /**
     *
     * @return
     *     The divisionName
     */
    public String getDivisionName() {
        return divisionName;
    }


    /**
     *
     * @return
     *     The divisionId
     */
    public Integer getDivisionId() {
        return divisionId;
    }



    /**
     *
     * @return
     *     The isActive
     */
    public Boolean getIsActive() {
        return isActive;
    }

}

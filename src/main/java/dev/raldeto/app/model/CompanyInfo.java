/*
 * Holds one company entry read by Gson: its name, whether it is active and how many divisions it
 * has. Each value is read through a getter that returns the field as parsed.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyInfo implements Serializable{

    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    /**
     * Boxed, so a missing "IsActive" key leaves null, and unboxing it in a condition would throw
     * NullPointerException.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    @SerializedName("DivisionCount")
    @Expose
    private Integer divisionCount;

    /**
     *
     * @return
     *     The companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     *
     * @return
     *     The isActive
     */
    public Boolean getIsActive() {
        return isActive;
    }

    /**
     *
     * @return
     *     The divisionCount
     */
    public Integer getDivisionCount() {
        return divisionCount;
    }

}

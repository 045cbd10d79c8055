/*
 * Holds one medicine entry read by Gson: an id from the "Id" key, the medicine and company names,
 * and an image URL string. All are exposed through getters.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Medicine implements Serializable{

    /**
     * Boxed Integer, so it is null when the reply omits "Id".
     */
    @SerializedName("Id")
    @Expose
    private Integer medicineId;
    @SerializedName("MedicineName")
    @Expose
    private String medicineName;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    /**
     * Stored as the raw string from the reply; nothing here checks that it is a well-formed URL.
     */
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    /**
     *
     * @return
     *     The medicineId
     */
    public Integer getMedicineId() {
        return medicineId;
    }

    /**
     *
     * @return
     *     The medicineName
     */
    public String getMedicineName() {
        return medicineName;
    }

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
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }
}

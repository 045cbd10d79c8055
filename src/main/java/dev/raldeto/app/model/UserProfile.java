/*
 * Holds a user's profile as Gson reads it. It has an id, full and firm names, a profile image,
 * three boolean flags, a banner image list, and string lists under the Quantity, ExpMonth, ExpYear
 * and City keys. The getters return the stored lists themselves, so a caller's change to a list
 * changes this profile.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable{

    /**
     * A String, not a number, so the id is passed on exactly as sent.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("FirmName")
    @Expose
    private String firmName;
    @SerializedName("ProfileImage")
    @Expose
    private String profileImage;
    /**
     * The three flags are boxed Booleans. Each is null when its key is absent, and unboxing one in
     * a condition then throws NullPointerException.
     */
    @SerializedName("IsSupplier")
    @Expose
    private Boolean isSupplier;
    @SerializedName("AllowNonMovingGood")
    @Expose
    private Boolean allowNonMovingGood;
    @SerializedName("AllowPostJob")
    @Expose
    private Boolean allowPostJob;
    @SerializedName("BannerImages")
    @Expose
    private List<String> bannerImages;
    /**
     * Each list field is null when its key is missing. Field names differ from the keys, such as
     * "Quantity" mapping to quantities, so the annotation string is what must match the reply.
     */
    @SerializedName("Quantity")
    @Expose
    private List<String> quantities;
    @SerializedName("ExpMonth")
    @Expose
    private List<String> expMonths;
    @SerializedName("ExpYear")
    @Expose
    private List<String> expYears;
    @SerializedName("City")
    @Expose
    private List<String> cities;

    /**
     *
     * @return
     *     The userId
     */
    public String getUserId() {
        return userId;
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
     *     The firmName
     */
    public String getFirmName() {
        return firmName;
    }

    /**
     *
     * @return
     *     The profileImage
     */
    public String getProfileImage() {
        return profileImage;
    }

    /**
     *
     * @return
     *     The isSupplier
     */
    public Boolean getIsSupplier() {
        return isSupplier;
    }

    /**
     *
     * @return
     *     The allowNonMovingGood
     */
    public Boolean getAllowNonMovingGood() {
        return allowNonMovingGood;
    }

    /**
     *
     * @return
     *     The allowPostJob
     */
    public Boolean getAllowPostJob() {
        return allowPostJob;
    }

    /**
     *
     * @return
     *     The bannerImages
     */
    public List<String> getBannerImages() {
        return bannerImages;
    }

    /**
     *
     * @return
     *     The quantities
     */
    public List<String> getQuantities() {
        return quantities;
    }

    /**
     *
     * @return
     *     The expMonths
     */
    public List<String> getExpMonths() {
        return expMonths;
    }

    /**
     *
     * @return
     *     The expYears
     */
    public List<String> getExpYears() {
        return expYears;
    }

    /**
     *
     * @return
     *     The cities
     */
    public List<String> getCities() {
        return cities;
    }
}

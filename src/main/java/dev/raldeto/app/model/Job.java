/*
 * Holds one job posting as Gson reads it: firm name, contact mobile number, number of posts, title
 * and description. Each getter returns its field unchanged.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Job implements Serializable{

    @SerializedName("FirmName")
    @Expose
    private String firmName;
    /**
     * Kept as a String, so leading zeros or a plus sign survive parsing.
     */
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    /**
     * Boxed, so a missing "NoOfPost" key yields null rather than 0.
     */
    @SerializedName("NoOfPost")
    @Expose
    private Integer noOfPost;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;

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
     *     The mobileNo
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     *
     * @return
     *     The noOfPost
     */
    public Integer getNoOfPost() {
        return noOfPost;
    }

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }
}

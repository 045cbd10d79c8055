/*
 * Holds one post read by Gson: an id, a number of posts, a title, a description and a status flag.
 * Each getter returns its field as parsed.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Post implements Serializable{

    /**
     * The "Id" key maps to postId. Changing the annotation string, not the field name, is what
     * breaks parsing.
     */
    @SerializedName("Id")
    @Expose
    private Integer postId;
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
     * Boxed Boolean, so a missing "Status" key leaves null and an unchecked unbox throws.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;

    /**
     *
     * @return
     *     The postId
     */
    public Integer getPostId() {
        return postId;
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

    /**
     *
     * @return
     *     The status
     */
    public Boolean getStatus() {
        return status;
    }

}

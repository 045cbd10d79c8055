/*
 * Holds one product read by Gson: an id, a title, an expiry month and year, and a description,
 * with quantity, discount and MRP as text. It uses the same title, expiry and pricing keys as
 * Offer, without the count, mobile and customer fields. Every getter returns its field as parsed.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable{

    /**
     * Boxed, so it is null if the reply has no "Id".
     */
    @SerializedName("Id")
    @Expose
    private Integer productId;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * Month and year are separate boxed Integers, null when absent and never range-checked here.
     */
    @SerializedName("ExpiryMonth")
    @Expose
    private Integer expiryMonth;
    @SerializedName("ExpiryYear")
    @Expose
    private Integer expiryYear;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Kept as Strings, so quantity, discount and MRP need parsing before any arithmetic.
     */
    @SerializedName("Qty")
    @Expose
    private String quantity;
    @SerializedName("DiscountPercent")
    @Expose
    private String discountPercent;
    @SerializedName("MRP")
    @Expose
    private String mrp;

    /**
     *
     * @return
     *     The productId
     */
    public Integer getProductId() {
        return productId;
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
     *     The expiryMonth
     */
    public Integer getExpiryMonth() {
        return expiryMonth;
    }

    /**
     *
     * @return
     *     The expiryYear
     */
    public Integer getExpiryYear() {
        return expiryYear;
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
     *     The quantity
     */
    public String getQuantity() {
        return quantity;
    }

    /**
     *
     * @return
     *     The discountPercent
     */
    public String getDiscountPercent() {
        return discountPercent;
    }

    /**
     *
     * @return
     *     The mrp
     */
    public String getMrp() {
        return mrp;
    }

}

/*
 * Holds one offer read by Gson: a total count, mobile number, title, a loosely typed customer
 * value, expiry month and year, and a description. Quantity, discount and MRP are kept as text.
 * Getters return each field unchanged, including null for keys the reply omits.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Offer implements Serializable{

    @SerializedName("TotalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON itself: an object becomes a
     * Map, an array a List, and a number a Double. Callers must check the type before casting.
     */
    @SerializedName("Customer")
    @Expose
    private Object customer;
    /**
     * Month and year come as separate boxed Integers; nothing here checks their range.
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
     * Quantity, discount and MRP are Strings, so they are never parsed or validated here. Callers
     * must convert them before doing arithmetic.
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
     *     The totalCount
     */
    public Integer getTotalCount() {
        return totalCount;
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
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     *     The customer
     */
    public Object getCustomer() {
        return customer;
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

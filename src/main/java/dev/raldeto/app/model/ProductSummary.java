/*
 * Carries a product summary read by Gson from JSON and lets it be written to a Parcel or
 * serialized. writeToParcel and the Parcel constructor handle the same six fields in the same
 * order, and CREATOR rebuilds objects from a Parcel. totalCount and number have no getters and are
 * only parsed and parcelled.
 */
package dev.raldeto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSummary implements Parcelable,Serializable{

    @SerializedName("TotalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("NUMBER")
    @Expose
    private Integer number;
    @SerializedName("Id")
    @Expose
    private Integer productId;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("Detail")
    @Expose
    private String detail;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    /**
     * Explicit, since declaring the Parcel constructor removes the implicit no-argument one.
     */
    public ProductSummary() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Reordering either side shifts values into the
     * wrong fields or breaks a cast.
     */
    protected ProductSummary(Parcel in) {
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        number = (Integer) in.readValue(Integer.class.getClassLoader());
        productId = (Integer) in.readValue(Integer.class.getClassLoader());
        companyName = (String) in.readValue(String.class.getClassLoader());
        detail = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
    }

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
     *     The companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     *
     * @return
     *     The detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     *
     * @return
     *     The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null fields survive the round trip through
        // readValue.
        dest.writeValue(totalCount);
        dest.writeValue(number);
        dest.writeValue(productId);
        dest.writeValue(companyName);
        dest.writeValue(detail);
        dest.writeValue(imageUrl);
    }

    /**
     * The platform finds this through the public static field name CREATOR.
     */
    public static final Creator<ProductSummary> CREATOR = new Creator<ProductSummary>() {
        @Override
        public ProductSummary createFromParcel(Parcel in) {
            return new ProductSummary(in);
        }

        @Override
        public ProductSummary[] newArray(int size) {
            return new ProductSummary[size];
        }
    };
}

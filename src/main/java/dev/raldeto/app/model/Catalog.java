/*
 * Gson reads one supplier company from JSON into a Catalog, and turns each element of its medicine
 * array into a nested ProductItem. ProductItem can also travel through a Parcel. writeToParcel
 * writes id and then medicineName, and the Parcel constructor reads them back in that same order,
 * so the two methods must change together.
 */
package dev.raldeto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One company of a supplier with the medicines it offers.
 */
public class Catalog implements Serializable{

    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("MedicineList")
    @Expose
    private List<ProductItem> medicineList = null;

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
     *     The medicineList
     */
    public List<ProductItem> getMedicineList() {
        return medicineList;
    }

    /**
     * One medicine of a company; Parcelable, as the items of an expandable group must be.
     */
    public static class ProductItem implements Parcelable,Serializable{

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("MedicineName")
        @Expose
        private String medicineName;

        /**
         * No-argument constructor, used when the object is built from JSON.
         */
        public ProductItem() {
        }

        /**
         * Reads back in the order writeToParcel writes; readValue restores nulls.
         */
        protected ProductItem(Parcel in) {
            // The read order must match writeToParcel. Swapping these two lines would cast the
            // Integer written first to String and throw ClassCastException.
            id = (Integer) in.readValue(Integer.class.getClassLoader());
            medicineName = (String) in.readValue(String.class.getClassLoader());
        }

        /**
         *
         * @return
         *     The id
         */
        public Integer getId() {
            return id;
        }

        /**
         *
         * @return
         *     The medicineName
         */
        public String getMedicineName() {
            return medicineName;
        }

        @Override
        public int describeContents() {
            // Zero means no file descriptors are written, so the CONTENTS_FILE_DESCRIPTOR flag is
            // not set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue stores a type tag before each value, which is what lets a null id or name
            // survive the round trip.
            dest.writeValue(id);
            dest.writeValue(medicineName);
        }

        /**
         * Parcelable requires a public static field with exactly this name. Parcel looks it up by
         * reflection to rebuild items and arrays of items.
         */
        public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
            @Override
            public ProductItem createFromParcel(Parcel in) {
                return new ProductItem(in);
            }

            @Override
            public ProductItem[] newArray(int size) {
                return new ProductItem[size];
            }
        };
    }
}

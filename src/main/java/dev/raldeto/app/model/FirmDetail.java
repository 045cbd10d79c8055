/*
 * Carries one firm's listing as Gson reads it from JSON and lets it be written to an Android
 * Parcel or serialized. writeToParcel and the Parcel constructor must handle the same eleven
 * fields in the same order. CREATOR is what the platform uses to rebuild objects from a Parcel.
 * Getters expose the firm fields; totalCount and number have none and are only parsed and
 * parcelled.
 */
package dev.raldeto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirmDetail implements Parcelable,Serializable{

    @SerializedName("TotalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("NUMBER")
    @Expose
    private Integer number;
    @SerializedName("Id")
    @Expose
    private Integer firmId;
    @SerializedName("FirmName")
    @Expose
    private String firmName;
    @SerializedName("Area")
    @Expose
    private String area;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("DrugLicenceNo")
    @Expose
    private String drugLicenceNo;
    @SerializedName("GSTINNo")
    @Expose
    private String gstinNo;
    @SerializedName("ESTDYear")
    @Expose
    private String estdYear;
    @SerializedName("Contacts")
    @Expose
    private String contacts;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    /**
     * An explicit no-argument constructor, needed because declaring the Parcel constructor removes
     * the implicit one.
     */
    public FirmDetail() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Moving or adding a field on
     * only one side shifts every later value into the wrong field or makes a cast fail.
     */
    protected FirmDetail(Parcel in) {
        // Uses readValue rather than readInt, so a field that was null comes back as null; a plain
        // int read has no way to mark null.
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        number = (Integer) in.readValue(Integer.class.getClassLoader());
        firmId = (Integer) in.readValue(Integer.class.getClassLoader());
        firmName = (String) in.readValue(String.class.getClassLoader());
        area = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        drugLicenceNo = (String) in.readValue(String.class.getClassLoader());
        gstinNo = (String) in.readValue(String.class.getClassLoader());
        estdYear = (String) in.readValue(String.class.getClassLoader());
        contacts = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     *
     * @return
     *     The firmId
     */
    public Integer getFirmId() {
        return firmId;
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
     *     The area
     */
    public String getArea() {
        return area;
    }

    /**
     *
     * @return
     *     The address
     */
    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     *
     * @return
     *     The drugLicenceNo
     */
    public String getDrugLicenceNo() {
        return drugLicenceNo;
    }

    /**
     *
     * @return
     *     The gstinNo
     */
    public String getGstinNo() {
        return gstinNo;
    }

    /**
     *
     * @return
     *     The estdYear
     */
    public String getEstdYear() {
        return estdYear;
    }

    /**
     *
     * @return
     *     The contacts
     */
    public String getContacts() {
        return contacts;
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
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, which is what allows null fields and the
        // matching readValue calls.
        dest.writeValue(totalCount);
        dest.writeValue(number);
        dest.writeValue(firmId);
        dest.writeValue(firmName);
        dest.writeValue(area);
        dest.writeValue(address);
        dest.writeValue(drugLicenceNo);
        dest.writeValue(gstinNo);
        dest.writeValue(estdYear);
        dest.writeValue(contacts);
        dest.writeValue(imageUrl);
    }

    /**
     * The platform finds this field by the name CREATOR, so it must stay public, static and so
     * named. newArray serves arrays of parcelled objects.
     */
    public static final Creator<FirmDetail> CREATOR = new Creator<FirmDetail>() {
        @Override
        public FirmDetail createFromParcel(Parcel in) {
            return new FirmDetail(in);
        }

        @Override
        public FirmDetail[] newArray(int size) {
            return new FirmDetail[size];
        }
    };
}

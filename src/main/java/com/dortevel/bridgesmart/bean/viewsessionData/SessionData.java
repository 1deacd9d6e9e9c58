/*
 * Gson model for one session entry, read from the keys id, name, other_business_concern,
 * other_tyre_concern, subcategories and vehicle_additional_detail. It is also Parcelable so it can
 * be passed between Android components. Only id and name are written to and read from a Parcel. An
 * instance rebuilt through CREATOR therefore has null concern lists, subcategories and vehicle
 * detail.
 */
package com.dortevel.bridgesmart.bean.viewsessionData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionData implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("other_business_concern")
    private List<String> otherBusinessConcerns = null;

    @SerializedName("other_tyre_concern")
    private List<String> otherTyreConcerns = null;

    @SerializedName("subcategories")
    private List<Subcategory> subcategories;

    @SerializedName("vehicle_additional_detail")
    private VehicleAdditionalDetail vehicleAdditionalDetail;

    public static final Creator<SessionData> CREATOR = new Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel in) {
            return new SessionData(in);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    /**
     * Reads id first and then name, the same order writeToParcel writes them. Parcel values are
     * read back by position, so changing one order without the other swaps the two strings.
     */
    protected SessionData(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    public List<String> getOtherBusinessConcerns() {
        return otherBusinessConcerns;
    }

    public List<String> getOtherTyreConcerns() {
        return otherTyreConcerns;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }

    public int describeContents() {
        return 0;
    }

    public VehicleAdditionalDetail getVehicleAdditionalDetail() {
        return vehicleAdditionalDetail;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}

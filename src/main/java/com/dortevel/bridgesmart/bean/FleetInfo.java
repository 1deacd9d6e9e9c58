/*
 * Holds one fleet survey record as Gson-mapped strings and lets it travel between Android
 * components as a Parcelable. Gson fills the public fields by their JSON keys, while the Parcel
 * constructor and writeToParcel copy the same nine strings in one fixed order. Numeric-looking
 * values such as vehicle and tyre counts stay strings, so callers parse them if they need
 * arithmetic.
 */
package com.dortevel.bridgesmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FleetInfo implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("sales_executive_id")
    public String salesExecutiveId;

    /**
     * Kept as a String, so a value like "12" arrives unparsed and a missing key leaves null rather
     * than 0.
     */
    @SerializedName("total_no_of_vehicles")
    public String totalVehicles;

    @SerializedName("avg_tyre_demand")
    public String avgTyreDemand;

    @SerializedName("no_radial")
    public String radialCount;

    @SerializedName("no_bias")
    public String biasCount;

    @SerializedName("current_tyre_size")
    public String currentTyreSize;

    @SerializedName("brand_in_use")
    public String brandInUse;

    @SerializedName("customer_visiting_card")
    public String customerVisitingCard;


    /**
     * Empty constructor lets callers build a record field by field through the setters before
     * parceling it.
     */
    public FleetInfo() {

    }

    /**
     * Reads must follow writeToParcel exactly; swapping two lines would silently put, for example,
     * the radial count into the bias field.
     */
    public FleetInfo(Parcel in) {
        id = in.readString();
        salesExecutiveId = in.readString();
        totalVehicles = in.readString();
        avgTyreDemand = in.readString();
        radialCount = in.readString();
        biasCount = in.readString();
        currentTyreSize = in.readString();
        brandInUse = in.readString();
        customerVisitingCard = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances when the Parcel is
     * read back.
     */
    public static final Creator<FleetInfo> CREATOR = new Creator<FleetInfo>() {
        @Override
        public FleetInfo createFromParcel(Parcel in) {
            return new FleetInfo(in);
        }

        @Override
        public FleetInfo[] newArray(int size) {
            return new FleetInfo[size];
        }
    };

    public String getAvgTyreDemand() {
        return avgTyreDemand;
    }

    public void setAvgTyreDemand(String avgTyreDemand) {
        this.avgTyreDemand = avgTyreDemand;
    }

    public String getBrandInUse() {
        return brandInUse;
    }

    public void setBrandInUse(String brandInUse) {
        this.brandInUse = brandInUse;
    }

    public String getCurrentTyreSize() {
        return currentTyreSize;
    }

    public void setCurrentTyreSize(String currentTyreSize) {
        this.currentTyreSize = currentTyreSize;
    }

    public String getCustomerVisitingCard() {
        return customerVisitingCard;
    }

    public void setCustomerVisitingCard(String customerVisitingCard) {
        this.customerVisitingCard = customerVisitingCard;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBiasCount() {
        return biasCount;
    }

    public void setBiasCount(String biasCount) {
        this.biasCount = biasCount;
    }

    public String getRadialCount() {
        return radialCount;
    }

    public void setRadialCount(String radialCount) {
        this.radialCount = radialCount;
    }


    public String getSalesExecutiveId() {
        return salesExecutiveId;
    }

    public void setSalesExecutiveId(String salesExecutiveId) {
        this.salesExecutiveId = salesExecutiveId;
    }


    public String getTotalVehicles() {
        return totalVehicles;
    }

    public void setTotalVehicles(String totalVehicles) {
        this.totalVehicles = totalVehicles;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format for the Parcel constructor; readString restores nulls
        // written by writeString, so unset fields survive a round trip.
        dest.writeString(id);
        dest.writeString(salesExecutiveId);
        dest.writeString(totalVehicles);
        dest.writeString(avgTyreDemand);
        dest.writeString(radialCount);
        dest.writeString(biasCount);
        dest.writeString(currentTyreSize);
        dest.writeString(brandInUse);
        dest.writeString(customerVisitingCard);

    }
}

/*
 * Carries one customer's contact, location, fleet and session data, filled by Gson from a detail
 * reply and passed between Android components through a Parcel. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order: ten strings, then the fleet list,
 * then the session list. Adding or moving a field in only one of them shifts every later read.
 * Android rebuilds the object through CREATOR.
 */
package com.dortevel.bridgesmart.bean.customerdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortevel.bridgesmart.bean.FleetInfo;
import com.dortevel.bridgesmart.bean.SessionDetail;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One customer with its fleets and sessions. Parcelable, so it can be handed to the basic info
 * sheet.
 */
public class CustomerDetailData implements Parcelable {

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("email")
    public String email;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("city")
    public String city;

    @SerializedName("city_id")
    public String cityId;

    @SerializedName("state_name")
    public String stateName;

    @SerializedName("state_id")
    public String stateId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("fleet_info")
    public ArrayList<FleetInfo> fleetInfos;

    @SerializedName("session_details")
    public ArrayList<SessionDetail> sessionDetails;

    /**
     * Reads in the order writeToParcel writes.
     */
    public CustomerDetailData(Parcel in) {
        // Each readString takes the next string slot, so a swapped pair here would quietly put,
        // say, the last name into firstName instead of failing.
        firstName = in.readString();
        lastName = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        companyName = in.readString();
        city = in.readString();
        cityId = in.readString();
        stateName = in.readString();
        stateId = in.readString();
        userId = in.readString();
        // createTypedArrayList rebuilds each element through the given CREATOR, and a list that
        // writeTypedList wrote as null reads back as null, not empty.
        fleetInfos = in.createTypedArrayList(FleetInfo.CREATOR);
        sessionDetails = in.createTypedArrayList(SessionDetail.CREATOR);
    }

    /**
     * Android finds this public static field by name when unparcelling; newArray only sizes an
     * empty array for bulk reads.
     */
    public static final Creator<CustomerDetailData> CREATOR = new Creator<CustomerDetailData>() {
        @Override
        public CustomerDetailData createFromParcel(Parcel in) {
            return new CustomerDetailData(in);
        }

        @Override
        public CustomerDetailData[] newArray(int size) {
            return new CustomerDetailData[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public ArrayList<FleetInfo> getFleetInfos() {
        return fleetInfos;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ArrayList<SessionDetail> getSessionDetails() {
        return sessionDetails;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    /**
     * Keep in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(companyName);
        dest.writeString(city);
        dest.writeString(cityId);
        dest.writeString(stateName);
        dest.writeString(stateId);
        dest.writeString(userId);
        // writeTypedList writes each element through its own writeToParcel, so the element classes
        // decide the layout inside these two blocks.
        dest.writeTypedList(fleetInfos);
        dest.writeTypedList(sessionDetails);
    }
}

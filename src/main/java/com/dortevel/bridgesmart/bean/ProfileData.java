/*
 * Carries a user's profile as Gson-mapped strings and passes it between Android components as a
 * Parcelable. Gson sets the public fields from keys such as "firstname" and "lastname", which
 * differ from the "first_name" style keys LoginData reads, so one class's JSON does not fill the
 * other's name fields. The Parcel constructor and writeToParcel move all fourteen strings in one
 * shared order, and only some fields have setters for local edits.
 */
package com.dortevel.bridgesmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileData implements Parcelable {

    @SerializedName("firstname")
    public  String firstName;
    @SerializedName("lastname")
    public String lastName;
    @SerializedName("email")
    public String email;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("user_image")
    public String userImage;
    @SerializedName("user_designation")
    public String userDesignation;
    @SerializedName("pincode")
    public String pincode;
    @SerializedName("account_id")
    public String accountId;
    @SerializedName("phone_verify")
    public String phoneVerify;
    @SerializedName("user_uuid")
    public String userUuid;
    @SerializedName("gender")
    public String gender;

    /**
     * Count fields stay strings, so values like "25" must be parsed by callers and an absent key
     * leaves null.
     */
    @SerializedName("total_customer")
    public String totalCustomer;

    @SerializedName("this_week")
    public String thisWeek;

    @SerializedName("this_month")
    public String thisMonth;


    /**
     * Empty constructor lets code create a profile and fill it through the setters instead of from
     * JSON.
     */
    public ProfileData(){

    }
    /**
     * Each readString consumes the next slot written by writeToParcel, so adding a field means
     * inserting it at the same position in both methods.
     */
    public ProfileData(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        telephone = in.readString();
        userImage = in.readString();
        userDesignation = in.readString();
        pincode = in.readString();
        accountId = in.readString();
        phoneVerify = in.readString();
        userUuid = in.readString();
        gender = in.readString();
        totalCustomer = in.readString();
        thisWeek = in.readString();
        thisMonth = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild ProfileData from a Parcel and to size
     * typed arrays.
     */
    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel in) {
            return new ProfileData(in);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    /**
     * Zero flags declare no file descriptors in the parceled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhoneVerify() {
        return phoneVerify;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPincode() {
        return pincode;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    public String getThisWeek() {
        return thisWeek;
    }

    public String getTotalCustomer() {
        return totalCustomer;
    }

    public String getUserDesignation() {
        return userDesignation;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserUuid() {
        return userUuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen writes in the same order the Parcel constructor reads; readString returns null
        // for a null written here, so unset fields survive.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(telephone);
        dest.writeString(userImage);
        dest.writeString(userDesignation);
        dest.writeString(pincode);
        dest.writeString(accountId);
        dest.writeString(phoneVerify);
        dest.writeString(userUuid);
        dest.writeString(gender);
        dest.writeString(totalCustomer);
        dest.writeString(thisWeek);
        dest.writeString(thisMonth);
    }
}

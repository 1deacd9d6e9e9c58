/*
 * Receives the signed-in user's details after LoginResponse parses its raw "data" element; fields
 * are public and read through getters, with no setters.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginData {

    @SerializedName("first_name")
    @Expose
    public  String firstName;

    @SerializedName("last_name")
    @Expose
    public String lastName;

    @SerializedName("email_id")
    @Expose
    public String email;

    @SerializedName("telephone")
    @Expose
    public String telephone;

    @SerializedName("user_image")
    @Expose
    public String userImage;

    @SerializedName("user_designation")
    @Expose
    public String userDesignation;

    @SerializedName("gender")
    @Expose
    public String gender;

    @SerializedName("sales_executive_id")
    @Expose
    public String salesExecutiveId;


    @SerializedName("user_uuid")
    @Expose
    public String userUuid;

    @SerializedName("total_customer")
    public String totalCustomer;

    /**
     * Week and month totals arrive as strings, so "7" stays text and callers convert it before
     * doing arithmetic.
     */
    @SerializedName("this_month")
    public String thisMonth;

    @SerializedName("this_week")
    public String thisWeek;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSalesExecutiveId() {
        return salesExecutiveId;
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
}

/*
 * Carries a customer's details as nine String fields that Gson maps to and from the JSON keys in
 * each @SerializedName, with a getter and setter per field. The keys mix camelCase, snake_case and
 * a capitalised "StateId", so a field's JSON name can't be guessed from its Java name and must be
 * copied from its annotation. Every field is public and starts null, and a default Gson leaves
 * null fields out of its output, so an unset field is omitted rather than sent as an empty string.
 */
package com.dortevel.bridgesmart.bean.offlineSaveAddCustomerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineAddCustomerData {

    /**
     * Gson can fill the fields through this no-argument constructor; values then come only from
     * the JSON keys or the setters.
     */
    public OfflineAddCustomerData() {

    }

    @Expose
    @SerializedName("customerName")
    public String customerName;
    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @Expose
    @SerializedName("customerEmail")
    public String customerEmail;
    @Expose
    @SerializedName("sales_executive_id")
    public String salesExecutiveId;
    @Expose
    @SerializedName("companyName")
    public String companyName;
    @Expose
    @SerializedName("cityId")
    public String cityId;
    /**
     * The JSON key is "StateId" with a capital S, unlike every other key in this class.
     */
    @Expose
    @SerializedName("StateId")
    public String stateId;
    @Expose
    @SerializedName("customer_id")
    public String customerId;
    @Expose
    @SerializedName("cityName")
    public String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSalesExecutiveId() {
        return salesExecutiveId;
    }

    public void setSalesExecutiveId(String salesExecutiveId) {
        this.salesExecutiveId = salesExecutiveId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }
}

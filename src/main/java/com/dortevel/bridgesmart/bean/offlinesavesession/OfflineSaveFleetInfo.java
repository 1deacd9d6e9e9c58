/*
 * Records a customer's fleet and tyre usage as nine String fields that Gson maps to snake_case
 * JSON keys, with a getter and setter per field. Counts such as the vehicle total and the radial
 * and bias numbers are kept as Strings, so any arithmetic must parse them first and handle text
 * that isn't a number. Only customerId carries @Expose: a Gson built to require @Expose would skip
 * the other eight fields in both directions, while a default Gson maps all nine.
 */
package com.dortevel.bridgesmart.bean.offlinesavesession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineSaveFleetInfo {

    @SerializedName("sales_executive_id")
    public String salesExecutiveId;
    @SerializedName("customer_id")
    @Expose
    public String customerId;
    @SerializedName("customer_visiting_card")
    public String customerVisitingCard;
    /**
     * Kept as text, so for example "12" stays the String "12" until a caller parses it.
     */
    @SerializedName("total_no_of_vehicles")
    public String totalNoOfVehicles;
    @SerializedName("avg_tyre_demand")
    public String avgTyreDemand;
    @SerializedName("no_radial")
    public String noRadial;
    @SerializedName("no_bias")
    public String noBias;
    @SerializedName("current_tyre_size")
    public String currentTyreSize;
    @SerializedName("brand_in_use")
    public String brandInUse;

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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerVisitingCard() {
        return customerVisitingCard;
    }

    public void setCustomerVisitingCard(String customerVisitingCard) {
        this.customerVisitingCard = customerVisitingCard;
    }

    public String getNoBias() {
        return noBias;
    }

    public void setNoBias(String noBias) {
        this.noBias = noBias;
    }

    public String getNoRadial() {
        return noRadial;
    }

    public void setNoRadial(String noRadial) {
        this.noRadial = noRadial;
    }

    public String getSalesExecutiveId() {
        return salesExecutiveId;
    }

    public void setSalesExecutiveId(String salesExecutiveId) {
        this.salesExecutiveId = salesExecutiveId;
    }

    public String getTotalNoOfVehicles() {
        return totalNoOfVehicles;
    }

    public void setTotalNoOfVehicles(String totalNoOfVehicles) {
        this.totalNoOfVehicles = totalNoOfVehicles;
    }
}

/*
 * Holds one fleet_info entry from JSON, with every field, counts included, kept as a String behind
 * a read-only getter.
 */
package com.dortevel.bridgesmart.bean.addcustomer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FleetInfo {

/**
 * Whatever string sits under customer_visiting_card is stored as it is, with no decoding here.
 */
@SerializedName("customer_visiting_card")
@Expose
public String customerVisitingCard;
/**
 * Kept as a String, so a JSON number such as 12 arrives as "12" and must be parsed before any
 * arithmetic.
 */
@SerializedName("total_no_of_vehicles")
@Expose
public String totalNoOfVehicles;
@SerializedName("no_radial")
@Expose
public String noRadial;
@SerializedName("no_bias")
@Expose
public String noBias;
@SerializedName("avg_tyre_demand")
@Expose
public String avgTyreDemand;
@SerializedName("current_tyre_size")
@Expose
public String currentTyreSize;
@SerializedName("brand_in_use")
@Expose
public String brandInUse;

public String getAvgTyreDemand() {
return avgTyreDemand;
}

public String getBrandInUse() {
return brandInUse;
}

public String getCurrentTyreSize() {
return currentTyreSize;
}

public String getCustomerVisitingCard() {
return customerVisitingCard;
}

public String getNoBias() {
return noBias;
}

public String getNoRadial() {
return noRadial;
}

public String getTotalNoOfVehicles() {
return totalNoOfVehicles;
}
}

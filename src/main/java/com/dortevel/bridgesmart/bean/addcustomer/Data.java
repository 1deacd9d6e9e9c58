/*
 * Holds the customer_id and a fleet_info array of FleetInfo entries parsed by Gson.
 */
package com.dortevel.bridgesmart.bean.addcustomer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

@SerializedName("customer_id")
@Expose
public String customerId;
@SerializedName("fleet_info")
@Expose
public List<FleetInfo> fleetInfo = null;


public String getCustomerId() {
return customerId;
}

/**
 * Null, not empty, when fleet_info is missing from the JSON.
 */
public List<FleetInfo> getFleetInfo() {
return fleetInfo;
}

}

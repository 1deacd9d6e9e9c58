/*
 * Gson model with a vehicle count kept as a string from no_of_vehicle and a nested TyreDemand
 * object from tyre_demand.
 */
package com.dortevel.bridgesmart.bean.viewsessionData;

import com.google.gson.annotations.SerializedName;

public class VehicleAdditionalDetail {

    @SerializedName("no_of_vehicle")
    public String noOfVehicle;

    @SerializedName("tyre_demand")
    public TyreDemand tyreDemand;

    public TyreDemand getTyreDemand() {
        return tyreDemand;
    }

    public String getNoOfVehicle() {
        return noOfVehicle;
    }
}

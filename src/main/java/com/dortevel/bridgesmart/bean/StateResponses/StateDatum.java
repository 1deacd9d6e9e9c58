/*
 * Holds one state entry from JSON, read through getters for its name, active flag and id.
 */
package com.dortevel.bridgesmart.bean.StateResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StateDatum {

    @SerializedName("state_name")
    @Expose
    public String stateName;
    @SerializedName("active")
    @Expose
    public Integer active;
    /**
     * A String here but an Integer in CityDatum.stateId, so matching the two needs a conversion.
     */
    @SerializedName("state_id")
    @Expose
    public String stateId;

    public Integer getActive() {
        return active;
    }

    public String getStateId() {
        return stateId;
    }


    public String getStateName() {
        return stateName;
    }

}

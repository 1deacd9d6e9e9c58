/*
 * Holds one city entry parsed by Gson from keys such as city_name and state_id, read back through
 * getters.
 */
package com.dortevel.bridgesmart.bean.CityResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityDatum {

    @SerializedName("city_name")
    @Expose
    public String cityName;
    @SerializedName("active")
    @Expose
    public Integer active;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("city_id")
    @Expose
    public String cityId;

    /**
     * Returns null, not 0, when the active key is missing, and unboxing that null throws.
     */
    public Integer getActive() {
        return active;
    }

    public String getCityId() {
        return cityId;
    }


    public String getCityName() {
        return cityName;
    }


    public Integer getStateId() {
        return stateId;
    }

}

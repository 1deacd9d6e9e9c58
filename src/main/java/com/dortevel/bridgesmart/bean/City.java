/*
 * Holds one city as Gson maps it from the JSON keys city_id, city_name and state_id, or as filled
 * field by field through setters whose names differ from the fields they write.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of CityList's "city_data", also filled from the city table.
 */
public class City {

    @SerializedName("city_id")
    public String id;

    @SerializedName("city_name")
    public String name;

    @SerializedName("state_id")
    public String stateId;

    public String getId() {
        return id;
    }

    public void setCityId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setCityName(String name) {
        this.name = name;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }
}

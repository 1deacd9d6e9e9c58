/*
 * Holds one state as Gson maps it from the JSON keys state_id, state_name and active, or as set
 * field by field; active stays a string exactly as received, not a boolean.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of StateList's "state_data", also filled from the state table.
 */
public class State {

    @SerializedName("state_id")
    public String id;

    @SerializedName("state_name")
    public String name;

    @SerializedName("active")
    public String active;

    public String getId() {
        return id;
    }

    public void setStateId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setStateName(String name) {
        this.name = name;
    }

    public void setActive(String active) {
        this.active = active;
    }
}

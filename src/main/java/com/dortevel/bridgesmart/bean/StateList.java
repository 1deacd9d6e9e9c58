/*
 * Inner state payload: the "state_data" array of State objects plus a "message" string, parsed by
 * StateResponse.getStateList.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StateList {
    @SerializedName("state_data")
    public ArrayList<State> states;

    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public ArrayList<State> getStates() {
        return states;
    }
}

/*
 * Holds the state_data array, and getStateData returns null rather than an empty list when the key
 * is absent.
 */
package com.dortevel.bridgesmart.bean.StateResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

@SerializedName("state_data")
@Expose
public List<StateDatum> stateData = null;

public List<StateDatum> getStateData() {
return stateData;
}

}

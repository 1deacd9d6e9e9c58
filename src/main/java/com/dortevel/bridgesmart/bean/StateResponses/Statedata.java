/*
 * Top-level Gson wrapper whose data key holds the Data object listing states.
 */
package com.dortevel.bridgesmart.bean.StateResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statedata {

@SerializedName("data")
@Expose
public Data data;

public Data getData() {
return data;
}

}

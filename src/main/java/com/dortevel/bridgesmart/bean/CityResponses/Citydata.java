/*
 * Top-level Gson wrapper whose data key holds the Data object listing cities.
 */
package com.dortevel.bridgesmart.bean.CityResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Citydata {

@SerializedName("data")
@Expose
public Data data;

public Data getData() {
return data;
}

}

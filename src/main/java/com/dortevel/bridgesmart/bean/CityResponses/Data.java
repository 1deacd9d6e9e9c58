/*
 * Holds the city_data array, and getCityData returns null rather than an empty list when that key
 * is absent.
 */
package com.dortevel.bridgesmart.bean.CityResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

@SerializedName("city_data")
@Expose
public List<CityDatum> cityData = null;

public List<CityDatum> getCityData() {
return cityData;
}

}

/*
 * Inner city payload: the "city_data" array of City objects plus a "message" string, parsed by
 * CityResponse.getCityList.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityList {
    @SerializedName("city_data")
    public ArrayList<City> cities;
    @SerializedName("message")
    public String message;

    public ArrayList<City> getCities() {
        return cities;
    }

    public String getMessage() {
        return message;
    }
}

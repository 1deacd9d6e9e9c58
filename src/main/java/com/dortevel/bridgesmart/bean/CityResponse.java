/*
 * Wraps a city lookup reply, keeping "data" as a raw JsonElement beside the shared "response"
 * status block.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class CityResponse {
    @SerializedName("data")
    public JsonElement data;
    @SerializedName("response")
    public Response response;

    /**
     * Parses on each call, returning a new CityList every time.
     */
    public CityList getCityList() {
        return new Gson().fromJson(data,CityList.class);
    }

    public Response getResponse() {
        return response;
    }
}

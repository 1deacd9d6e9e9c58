/*
 * Keeps the state lookup "data" as a raw JsonElement beside the "response" status block.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class StateResponse {
    @SerializedName("response")
    public Response response;
    @SerializedName("data")
    public JsonElement data;

    public Response getResponse() {
        return response;
    }

    /**
     * Each call runs a new Gson parse into a fresh StateList.
     */
    public StateList getStateList(){
        return new Gson().fromJson(data,StateList.class);
    }
}

/*
 * Keeps the login "data" as raw JSON next to the "response" status until getLoginData converts it.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("data")
    public JsonElement data;

    @SerializedName("response")
    public Response response;

    /**
     * Every call reparses the element into a fresh LoginData.
     */
    public LoginData getLoginData() {
        return new Gson().fromJson(data,LoginData.class);
    }

    public Response getResponse() {
        return response;
    }
}

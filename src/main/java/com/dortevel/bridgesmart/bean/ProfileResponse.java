/*
 * Unlike the city, state and login wrappers, "data" is bound directly to ProfileData at parse
 * time, so no second Gson pass is needed.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {
    @SerializedName("data")
    public ProfileData data;
    @SerializedName("response")
    public Response response;

    public ProfileData getProfileData() {
        return data;
    }

    public Response getResponse() {
        return response;
    }
}

/*
 * Binds only the "response" status object; Gson skips any other JSON member, such as data.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

public class NotificationResponse {
    @SerializedName("response")
    public Response response;

    public Response getResponse() {
        return response;
    }
}

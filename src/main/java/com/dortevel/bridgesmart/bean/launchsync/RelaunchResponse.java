/*
 * Wraps the "data" object of a JSON reply so Gson maps it to a ReLaunch; getData returns null when
 * that key is absent.
 */
package com.dortevel.bridgesmart.bean.launchsync;

import com.google.gson.annotations.SerializedName;

public class RelaunchResponse {

    @SerializedName("data")
    public ReLaunch data;

    public ReLaunch getData() {
        return data;
    }

}

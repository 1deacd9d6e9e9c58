/*
 * Carries the session_id string parsed by Gson, read through getSessionId, and is null when the
 * key is missing.
 */
package com.dortevel.bridgesmart.bean.SaveCalcSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("session_id")
    @Expose
    public String sessionId;

    public String getSessionId() {
        return sessionId;
    }

}

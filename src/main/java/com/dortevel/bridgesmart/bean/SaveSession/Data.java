/*
 * Holds the session_id string parsed by Gson, and getSessionId returns null if that key is absent.
 */
package com.dortevel.bridgesmart.bean.SaveSession;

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

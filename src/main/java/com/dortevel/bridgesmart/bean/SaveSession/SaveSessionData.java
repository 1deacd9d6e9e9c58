/*
 * Outermost Gson wrapper whose response key holds the result, message and session-id envelope.
 */
package com.dortevel.bridgesmart.bean.SaveSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveSessionData {

@SerializedName("response")
@Expose
public Response response;

public Response getResponse() {
return response;
}

}

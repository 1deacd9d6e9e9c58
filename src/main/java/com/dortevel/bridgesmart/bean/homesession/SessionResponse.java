/*
 * Gson target for a session count reply: the shared status block plus the count, kept as an
 * unparsed string that is null when the key is absent.
 */
package com.dortevel.bridgesmart.bean.homesession;

import com.dortevel.bridgesmart.bean.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of sessionList/: the status block and the number of sessions, as a string.
 */
public class SessionResponse {

    @SerializedName("response")
    public Response response;

    @SerializedName("count")
    public String count;

    public String getCount() {
        return count;
    }

    public Response getResponse() {
        return response;
    }
}

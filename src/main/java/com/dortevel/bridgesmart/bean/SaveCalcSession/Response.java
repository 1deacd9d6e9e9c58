/*
 * Maps a result, message and data envelope from JSON, where the nested Data supplies the session
 * id.
 */
package com.dortevel.bridgesmart.bean.SaveCalcSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("result")
    @Expose
    public String result;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public Data data;

    /**
     * Null when the data key is absent, so check it before calling getSessionId.
     */
    public Data getData() {
        return data;
    }


    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }



}

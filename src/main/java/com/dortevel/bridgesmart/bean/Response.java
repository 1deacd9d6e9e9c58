/*
 * Status block used by the response wrappers in this package, carrying the "result" and "message"
 * strings from the JSON "response" object.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedName("result")
    public String result;

    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

}

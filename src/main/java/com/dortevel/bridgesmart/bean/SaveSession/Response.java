/*
 * Gson envelope with result and message strings plus a Data object holding the session id.
 */
package com.dortevel.bridgesmart.bean.SaveSession;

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
 * Null when the JSON has no data key.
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

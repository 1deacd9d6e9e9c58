/*
 * Holds the result and message strings from the JSON reply, and each is null when its key is
 * absent.
 */
package com.dortevel.bridgesmart.bean.addcustomer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Response {

@SerializedName("result")
@Expose
public String result;
@SerializedName("message")
@Expose
public String message;

public String getResult() {
return result;
}



public String getMessage() {
return message;
}

}

/*
 * Gson root pairing a response block of result and message with a data block of customer id and
 * fleet entries.
 */
package com.dortevel.bridgesmart.bean.addcustomer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Addcustomer {

@SerializedName("response")
@Expose
public Response response;
@SerializedName("data")
@Expose
public Data data;

public Data getData() {
return data;
}


public Response getResponse() {
return response;
}

}

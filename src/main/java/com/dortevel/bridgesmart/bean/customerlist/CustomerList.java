/*
 * Gson target for one page of customers, with paging and status under "response" and rows under
 * "data". The data list stays null if the reply lacks that key.
 */
package com.dortevel.bridgesmart.bean.customerlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of customerList/ and search/: the status and paging block and one page of customers.
 */
public class CustomerList {

@SerializedName("response")
@Expose
public Response response;

@SerializedName("data")
@Expose
public List<Datum> data = null;

public List<Datum> getData() {
return data;
}

public Response getResponse() {
return response;
}
}

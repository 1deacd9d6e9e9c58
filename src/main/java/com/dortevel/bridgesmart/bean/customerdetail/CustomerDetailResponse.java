/*
 * Wraps a reply as Gson parses it: the shared status block under "response" and the customer
 * records under "data". The data list stays null, not empty, when the key is missing.
 */
package com.dortevel.bridgesmart.bean.customerdetail;

import com.dortevel.bridgesmart.bean.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of customerDetail/ and addfleetDetails/: the status block and the customer records.
 */
public class CustomerDetailResponse {

    @SerializedName("response")
    public Response response;

    @SerializedName("data")
    public List<CustomerDetailData> data = null;

    public List<CustomerDetailData> getData() {
        return data;
    }

    public Response getResponse() {
        return response;
    }
}

/*
 * Top-level Gson model for a reply with two objects: data, mapped to Data with its file path, and
 * response, mapped to Response with result and message.
 */
package com.dortevel.bridgesmart.bean.savingCalculatorReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SavingCalculatorReportData {

    @Expose
    @SerializedName("data")
    public Data data;

    @Expose
    @SerializedName("response")
    public Response response;

    public Data getData() {
        return data;
    }

    public Response getResponse() {
        return response;
    }
}

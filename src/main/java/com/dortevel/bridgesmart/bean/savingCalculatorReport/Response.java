/*
 * Holds the result and message strings Gson reads from the JSON keys of the same names;
 * SavingCalculatorReportData carries it as its response part.
 */
package com.dortevel.bridgesmart.bean.savingCalculatorReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Response {
    @Expose
    @SerializedName("result")
    public String result;
    @Expose
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}

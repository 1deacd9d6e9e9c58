/*
 * Holds the string Gson reads from the JSON key file_path; SavingCalculatorReportData carries it
 * as its data part.
 */
package com.dortevel.bridgesmart.bean.savingCalculatorReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @Expose
    @SerializedName("file_path")
    public String filePath;

    public String getFilePath() {
        return filePath;
    }
}

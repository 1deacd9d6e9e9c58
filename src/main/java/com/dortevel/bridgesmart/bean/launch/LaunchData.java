/*
 * Top-level Gson target for the launch reply, holding two independent lists: filter groups under
 * "filterData" and vehicle types under "details". Nothing here links the two; each list is read on
 * its own.
 */
package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of launchData/: the filter groups of steps four to seven and the vehicle types of step
 * one with their step-two subcategories. Either list is null when its key is absent.
 */
public class LaunchData {

    @SerializedName("filterData")
    @Expose
    public List<FilterDatum> filterData = null;

    @SerializedName("details")
    @Expose
    public List<DetailStep1> details = null;

    public List<DetailStep1> getDetails() {
        return details;
    }

    public List<FilterDatum> getFilterData() {
        return filterData;
    }
}

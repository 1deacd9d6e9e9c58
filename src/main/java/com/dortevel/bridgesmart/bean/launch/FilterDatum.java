/*
 * Gson target for one filter group with its options. Level is kept as a string, and filterName
 * holds the options as FilterNameStep4 objects whatever step the group belongs to; the list stays
 * null when the key is missing.
 */
package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One filter group of the launch data. level "1" to "4" belongs to steps four to seven.
 */
public class FilterDatum {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("level")
    @Expose
    public String level;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("filter_name")
    @Expose
    public List<FilterNameStep4> filterName = null;

    public String getDescription() {
        return description;
    }

    public List<FilterNameStep4> getFilterName() {
        return filterName;
    }

    public int getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}

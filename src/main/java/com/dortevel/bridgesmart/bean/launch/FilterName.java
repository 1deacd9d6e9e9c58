package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a launch filter group.
 */
public class FilterName {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("filter_group_id")
    @Expose
    public String filterGroupId;

    @SerializedName("name")
    @Expose
    public String name;

    public String getFilterGroupId() {
        return filterGroupId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An option of a step-5 filter group, stored in and read back from its filter name table.
 */
public class FilterNameStep5 {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("filter_group_id")
    @Expose
    public String filterGroupId;

    @SerializedName("name")
    @Expose
    public String name;

    public FilterNameStep5() {
    }

    public FilterNameStep5(int id, String filterGroupId, String name) {
        this.id = id;
        this.filterGroupId = filterGroupId;
        this.name = name;
    }

    public String getFilterGroupId() {
        return filterGroupId;
    }

    public void setFilterGroupId(String filterGroupId) {
        this.filterGroupId = filterGroupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

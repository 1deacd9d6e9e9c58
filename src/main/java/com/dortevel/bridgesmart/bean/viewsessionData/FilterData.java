/*
 * Gson model for a named filter group: name comes from the key name, and its FilterName entries
 * come from the JSON array filter_name.
 */
package com.dortevel.bridgesmart.bean.viewsessionData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterData {

    @SerializedName("name")
    private String name;

    @SerializedName("filter_name")
    private List<FilterName> filterNames = null;

    public List<FilterName> getFilterNames() {
        return filterNames;
    }

    public String getName() {
        return name;
    }

}

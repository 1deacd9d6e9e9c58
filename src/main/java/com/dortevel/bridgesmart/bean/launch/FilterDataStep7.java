package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A launch filter group stored in the step-7 filter data table.
 */
public class FilterDataStep7 {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("level")
    @Expose
    public String level;

    public FilterDataStep7(int id, String name, String description, String level) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.level = level;
    }

    public String getDescription() {
        return description;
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

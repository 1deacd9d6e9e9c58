/*
 * Holds one subcategory entry. Gson fills it from the subcategories array nested in a vehicle
 * type, or callers build it from four stored values. Unlike DetailStep1 it has no group id and no
 * nested list, only flat fields with getters and setters.
 */
package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An application subcategory of step two, from the launch data or the subcategory table. The
 * table keeps only id, name and image; selected is the choice made on screen.
 */
public class SubcategoryStep2 {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("selected")
    @Expose
    public boolean selected;

    /**
     * Explicit because the four-argument constructor removes Java's implicit empty one, which Gson
     * uses when present.
     */
    public SubcategoryStep2() {
    }

    /**
     * Sets all four fields in one call; pass false for selected to start unchosen.
     */
    public SubcategoryStep2(int id, String name, String image, boolean selected) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

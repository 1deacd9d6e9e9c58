/*
 * Models one selectable vehicle type, built either by Gson from launch JSON with its nested
 * subcategories or by hand from stored values. The selected flag is the only state callers change
 * after creation, through setSelected.
 */
package com.dortevel.bridgesmart.bean.launch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vehicle type of step one (Bus or Truck), from the launch data or the detail table. The table
 * keeps only id, name and image; selected is the choice made on screen.
 */
public class DetailStep1 {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("group_id")
    @Expose
    public String groupId;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("selected")
    @Expose
    public boolean selected;

    @SerializedName("subcategories")
    @Expose
    public List<SubcategoryStep2> subcategories = null;

    /**
     * Kept explicit because declaring the four-argument constructor removes Java's implicit empty
     * one, which Gson uses when present and setter-based filling needs.
     */
    public DetailStep1() {
    }

    /**
     * Sets only id, name, image and selected; groupId and subcategories stay null, so a rebuilt
     * entry has no subcategory list.
     */
    public DetailStep1(int id, String name, String image, boolean selected) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.selected = selected;
    }

    public String getGroupId() {
        return groupId;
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

    public List<SubcategoryStep2> getSubcategories() {
        return subcategories;
    }
}

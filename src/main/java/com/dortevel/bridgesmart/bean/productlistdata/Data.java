/*
 * Holds the product list that Gson reads from the "listing" key; the list stays null when that key
 * is absent.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
    @SerializedName("listing")
    @Expose
    public List<Listing> listing = null;

    public List<Listing> getListing() {
        return listing;
    }
}

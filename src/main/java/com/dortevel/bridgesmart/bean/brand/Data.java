/*
 * Holds the listing array of Listingbrand entries, and getListing returns null if the key is
 * absent.
 */
package com.dortevel.bridgesmart.bean.brand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

@SerializedName("listing")
@Expose
public List<Listingbrand> listing = null;

public List<Listingbrand> getListing() {
return listing;
}

}

/*
 * Top-level wrapper that Gson fills from a reply's "data" object, which in turn holds the listing
 * array.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductList {
    @SerializedName("data")
    @Expose
    public Data data;

    public Data getData() {
        return data;
    }
}

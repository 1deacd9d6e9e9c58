/*
 * Describes one filter label attached to a product, which Gson maps from an entry of a listing's
 * "categories_filter" array into an id, the filter text and the product id.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesFilter {
    /**
     * With primitive ints, a missing "id" or "product_id" reads back as 0, so a 0 can't be told
     * apart from a real zero.
     */
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("filter")
    @Expose
    public String filter;
    @SerializedName("product_id")
    @Expose
    public int productId;

    public CategoriesFilter() {

    }

    public CategoriesFilter(int id, String filter, int productId) {
        this.id = id;
        this.filter = filter;
        this.productId = productId;
    }

    public String getFilter() {
        return filter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getId() {
        return id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }
}

/*
 * Describes one tyre size offered for a product, which Gson maps from an entry of a listing's
 * "available_tyre" array into an id, a product id and a size String.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableTyre {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("product_id")
    @Expose
    public int productId;
    @SerializedName("size")
    @Expose
    public String size;

    public AvailableTyre() {

    }

    /**
     * The int id is boxed into the Integer field, so this constructor never leaves id null, unlike
     * a Gson read of an entry with no "id" key.
     */
    public AvailableTyre(int id, String size, int productId) {
        this.id = id;
        this.size = size;
        this.productId = productId;
    }

    public Integer getId() {
        return id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getProductId() {
        return productId;
    }

    public String getSize() {
        return size;
    }
}

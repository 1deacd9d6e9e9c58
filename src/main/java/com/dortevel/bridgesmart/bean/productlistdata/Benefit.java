/*
 * Describes one benefit line of a product, which Gson maps from an entry of a listing's "benefits"
 * array into an id, the benefit text and the owning product id.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Benefit {
    /**
     * A primitive int, so an entry without "id" reads as 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("benefit")
    @Expose
    public String benefit;
    @SerializedName("product_id")
    @Expose
    public int productId;

    public Benefit() {

    }

    public Benefit(int id, String benefit, int productId) {
        this.id = id;
        this.benefit = benefit;
        this.productId = productId;
    }

    public String getBenefit() {
        return benefit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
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

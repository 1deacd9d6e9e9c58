/*
 * Describes one feature of a product through the text under "benefit", an image, the text under
 * "desc" and the product id, which Gson maps from an entry of a listing's "feature" array.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("benefit")
    @Expose
    public String benefit;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("desc")
    @Expose
    public String desc;
    @SerializedName("product_id")
    @Expose
    public int productId;


    public Feature() {

    }

    /**
     * Arguments run id, benefit, image, desc and product id, matching the field order.
     */
    public Feature(int id, String benefit, String image, String desc, int productId) {
        this.id = id;
        this.benefit = benefit;
        this.image = image;
        this.desc = desc;
        this.productId = productId;
    }

    public String getBenefit() {
        return benefit;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Takes a boxed Integer for a primitive int field, so passing null throws a
     * NullPointerException when it is unboxed.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public int getProductId() {
        return productId;
    }
}

/*
 * Describes one product image, which Gson maps from an entry of a listing's "product_images" array
 * into an id, the product id and an image String.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductImage {

    /**
     * A boxed Integer, so a missing "id" reads as null, while the primitive productId falls back
     * to 0.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("product_id")
    @Expose
    public int productId;
    @SerializedName("image")
    @Expose
    public String image;

    public ProductImage() {

    }

    public ProductImage(int id, String image, int productId) {
        this.id = id;
        this.image = image;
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

/*
 * Describes one chart image of a product as a row id, the owning product id and an image String,
 * which Gson maps from an entry of a listing's "app_chart" array.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppChart {
    /**
     * A boxed Integer, so a missing "id" stays null and getId can return null, while the primitive
     * productId falls back to 0.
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

    public AppChart() {

    }

    public AppChart(Integer id, String image, int productId) {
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

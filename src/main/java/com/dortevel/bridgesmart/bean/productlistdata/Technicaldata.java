/*
 * Holds a product's size, loadIndex, speedSymbol, otd and standardInflatonPressure as Strings,
 * plus the product id, which Gson maps from a listing's "technicaldata" object. Every value but
 * the id is kept as received text, so callers that compare or compute with them must parse them
 * first.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Technicaldata {
    @SerializedName("size")
    @Expose
    public String size;
    @SerializedName("load_index")
    @Expose
    public String loadIndex;
    @SerializedName("speed_symbol")
    @Expose
    public String speedSymbol;
    @SerializedName("otd")
    @Expose
    public String otd;
    /**
     * The JSON key is spelled "standard_inflaton_pressure", and Gson matches it exactly, so the
     * reply must use this spelling for the field to be filled.
     */
    @SerializedName("standard_inflaton_pressure")
    @Expose
    public String standardInflatonPressure;
    @SerializedName("product_id")
    @Expose
    public int productId;

    public Technicaldata() {

    }

    /**
     * Arguments run size, load index, speed symbol, otd, pressure and product id; the first five
     * are all Strings, so the compiler won't catch them being passed in the wrong order.
     */
    public Technicaldata(String size, String loadIndex, String speedSymbol, String otd, String standardInflatonPressure, int productId) {
        this.size = size;
        this.loadIndex = loadIndex;
        this.speedSymbol = speedSymbol;
        this.otd = otd;
        this.standardInflatonPressure = standardInflatonPressure;
        this.productId = productId;
    }

    public String getLoadIndex() {
        return loadIndex;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setLoadIndex(String loadIndex) {
        this.loadIndex = loadIndex;
    }

    public String getOtd() {
        return otd;
    }

    public void setOtd(String otd) {
        this.otd = otd;
    }

    public int getProductId() {
        return productId;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setSpeedSymbol(String speedSymbol) {
        this.speedSymbol = speedSymbol;
    }

    public String getSpeedSymbol() {
        return speedSymbol;
    }

    public void setStandardInflatonPressure(String standardInflatonPressure) {
        this.standardInflatonPressure = standardInflatonPressure;
    }

    public String getStandardInflatonPressure() {
        return standardInflatonPressure;
    }
}

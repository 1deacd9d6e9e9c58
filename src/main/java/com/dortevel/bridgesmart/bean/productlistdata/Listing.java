/*
 * Describes one product in a product-list reply: scalar fields such as model, price and name, plus
 * nested lists of charts, filters, tyre sizes, benefits, features and images and one Technicaldata
 * object, all filled by Gson from the keys in each @SerializedName. It also implements Parcelable
 * so a listing can be passed between Android components, but its parcel form carries only the ten
 * scalar fields. The lists and technicaldata are not written to the parcel, so a Listing rebuilt
 * from a parcel has them null.
 */
package com.dortevel.bridgesmart.bean.productlistdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Listing implements Parcelable {
    @SerializedName("product_id")
    @Expose
    public int productId;
    @SerializedName("model")
    @Expose
    public String model;
    /**
     * Quantity and price are Strings as received, so a price of "1200" stays text until a caller
     * parses it.
     */
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("manufacturer_id")
    @Expose
    public String manufacturerId;
    @SerializedName("price")
    @Expose
    public String price;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("product_name")
    @Expose
    public String productName;
    @SerializedName("product_description")
    @Expose
    public String productDescription;
    @SerializedName("product_PDF")
    @Expose
    public String productPdf;
    /**
     * These nested lists start null and stay null when the reply lacks their key; Gson assigns a
     * new list only when the key is present.
     */
    @SerializedName("app_chart")
    @Expose
    public List<AppChart> appChart = null;
    @SerializedName("categories_filter")
    @Expose
    public List<CategoriesFilter> categoriesFilter = null;
    @SerializedName("available_tyre")
    @Expose
    public List<AvailableTyre> availableTyre = null;
    @SerializedName("benefits")
    @Expose
    public List<Benefit> benefits = null;
    @SerializedName("feature")
    @Expose
    public List<Feature> feature = null;

    /**
     * A single object rather than a list, so "technicaldata" in the reply must be a JSON object
     * for Gson to map it.
     */
    @SerializedName("technicaldata")
    @Expose
    public Technicaldata  technicaldata;

    @SerializedName("product_images")
    @Expose
    public List<ProductImage> productImages = null;

    public Listing() {

    }

    /**
     * Sets only the ten scalar fields; the nested lists and technicaldata stay null.
     */
    public Listing(int productId, String model, String quantity, String image, String manufacturerId, String price, String currency, String productName, String productDescription, String productPdf) {
        this.productId = productId;
        this.model = model;
        this.quantity = quantity;
        this.image = image;
        this.manufacturerId = manufacturerId;
        this.price = price;
        this.currency = currency;
        this.productName = productName;
        this.productDescription = productDescription;
        this.productPdf = productPdf;
    }

    /**
     * Reads, in the same order, the same ten values that writeToParcel writes: one int, then nine
     * Strings. A change to either method needs the matching change in the other, or values shift
     * into the wrong fields.
     */
    public Listing(Parcel in) {
        productId           = in.readInt();
        model               = in.readString();
        quantity            = in.readString();
        image               = in.readString();
        manufacturerId      = in.readString();
        price               = in.readString();
        currency            = in.readString();
        productName         = in.readString();
        productDescription  = in.readString();
        productPdf          = in.readString();

    }

    public List<AppChart> getAppChart() {
        return appChart;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public List<AvailableTyre> getAvailableTyre() {
        return availableTyre;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Benefit> getBenefits() {
        return benefits;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public List<CategoriesFilter> getCategoriesFilter() {
        return categoriesFilter;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCurrency() {
        return currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<Feature> getFeature() {
        return feature;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getImage() {
        return image;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setProductPdf(String productPdf) {
        this.productPdf = productPdf;
    }

    public String getModel() {
        return model;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public int getProductId() {
        return productId;
    }

    public List<ProductImage> getProductImages() {
        return productImages;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPdf() {
        return productPdf;
    }

    public String getQuantity() {
        return quantity;
    }

    public Technicaldata getTechnicaldata() {
        return technicaldata;
    }

    /**
     * Android uses this to rebuild Listing objects from a parcel through the Parcel constructor,
     * and to size arrays of them.
     */
    public static final Creator<Listing> CREATOR = new Creator<Listing>() {
        @Override
        public Listing createFromParcel(Parcel in) {
            return new Listing(in);
        }

        @Override
        public Listing[] newArray(int size) {
            return new Listing[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes productId first, then model through productPdf in declaration order; the flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(productId);
        dest.writeString(model);
        dest.writeString(quantity);
        dest.writeString(image);
        dest.writeString(manufacturerId);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(productName);
        dest.writeString(productDescription);
        dest.writeString(productPdf);
    }
}

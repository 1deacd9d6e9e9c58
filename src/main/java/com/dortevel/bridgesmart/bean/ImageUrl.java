/*
 * Holds a "path" string and a "message" string from the image reply's data object.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

public class ImageUrl {
    @SerializedName("path")
    public String path;

    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }
}

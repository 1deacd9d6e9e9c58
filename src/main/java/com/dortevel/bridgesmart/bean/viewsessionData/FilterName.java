/*
 * Gson model holding a single id string read from the JSON key id.
 */
package com.dortevel.bridgesmart.bean.viewsessionData;

import com.google.gson.annotations.SerializedName;

public class FilterName {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

}

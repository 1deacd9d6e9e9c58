/*
 * Wrapper where "data" is bound directly to ImageUrl during parsing, beside the shared "response"
 * status block.
 */
package com.dortevel.bridgesmart.bean;

import com.google.gson.annotations.SerializedName;

public class ImageResponse {

    @SerializedName("data")
    public ImageUrl data;

    @SerializedName("response")
    public Response response;

    public ImageUrl getImageUrl() {
        return data;
    }

    public Response getResponse() {
        return response;
    }
}

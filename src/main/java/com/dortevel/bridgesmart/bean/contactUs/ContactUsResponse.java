/*
 * Keeps data as a raw JsonElement and parses it into ContactUs only when getContactUs is called.
 */
package com.dortevel.bridgesmart.bean.contactUs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.dortevel.bridgesmart.bean.Response;

public class ContactUsResponse {
    @SerializedName("response")
    public Response response;


   @SerializedName("data")
    public JsonElement data;


    public Response getResponse() {
        return response;
    }


   /**
    * Parses afresh with a default Gson on every call, so each call returns a new object.
    */
   public ContactUs getContactUs() {
        return new Gson().fromJson(data, ContactUs.class);
    }
}

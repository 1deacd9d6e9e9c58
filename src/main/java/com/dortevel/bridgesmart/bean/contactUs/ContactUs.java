/*
 * Holds the message string that ContactUsResponse.getContactUs parses out of its raw data element.
 */
package com.dortevel.bridgesmart.bean.contactUs;

import com.google.gson.annotations.SerializedName;

public class ContactUs {

@SerializedName("message")
public String message;

public String getMessage() {
return message;
}

}

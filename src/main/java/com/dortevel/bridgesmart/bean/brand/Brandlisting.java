/*
 * Top-level Gson wrapper whose data key holds the listing of brands.
 */
package com.dortevel.bridgesmart.bean.brand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Brandlisting {

@SerializedName("data")
@Expose
public Data data;

public Data getData() {
return data;
}

}

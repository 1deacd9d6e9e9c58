/*
 * One brand entry with name, brand_id and its list of Pattern entries, parsed by Gson.
 */
package com.dortevel.bridgesmart.bean.brand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Listingbrand {

@SerializedName("name")
@Expose
public String name;

@SerializedName("brand_id")
@Expose
public String brandId;


@SerializedName("pattern")
@Expose
public List<Pattern> pattern = null;

public String getBrandId() {
return brandId;
}

/**
 * The name and id can be set after parsing, while the pattern list only has a getter.
 */
public void setBrandId(String brandId) {
this.brandId = brandId;
}

public String getName() {
return name;
}

public void setName(String name) {
this.name = name;
}

public List<Pattern> getPattern() {
return pattern;
}

}

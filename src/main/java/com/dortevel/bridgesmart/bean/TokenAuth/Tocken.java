/*
 * Parses a JSON body with an access token and a refresh token, each read through its own getter.
 */
package com.dortevel.bridgesmart.bean.TokenAuth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tocken {

@SerializedName("access")
@Expose
public String access;

@SerializedName("refresh")
@Expose
public String refresh;

public String getAccess() {
return access;
}

public String getRefresh() {
return refresh;
}

}

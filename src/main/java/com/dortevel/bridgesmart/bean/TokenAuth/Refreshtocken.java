/*
 * Parses a JSON body that carries only an access token string, returned by getAccess.
 */
package com.dortevel.bridgesmart.bean.TokenAuth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Refreshtocken {

@SerializedName("access")
@Expose
public String access;

public String getAccess() {
return access;
}

}

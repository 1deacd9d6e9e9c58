/*
 * Gson target for a single customer row in a paged list, holding contact fields, a session count
 * and the fleet entries. Every scalar stays a String as received, so callers parse the count
 * themselves.
 */
package com.dortevel.bridgesmart.bean.customerlist;

import com.dortevel.bridgesmart.bean.addcustomer.FleetInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One customer row of a customer list reply. The session count is kept as a string.
 */
public class Datum {

@SerializedName("id")
@Expose
public String id;

@SerializedName("first_name")
@Expose
public String firstName;

@SerializedName("company_name")
@Expose
public String companyName;

@SerializedName("email")
@Expose
public String email;

@SerializedName("telephone")
@Expose
public String telephone;

@SerializedName("city")
@Expose
public String city;

@SerializedName("session_count")
@Expose
public String sessionCount;

/**
 * Uses the addcustomer FleetInfo type, not the bean-level FleetInfo that CustomerDetailData
 * parcels; it stays null when the row has no fleet_info key.
 */
@SerializedName("fleet_info")
@Expose
public List<FleetInfo> fleetInfo = null;

public String getCity() {
return city;
}

public String getCompanyName() {
return companyName;
}

public String getEmail() {
return email;
}

public String getFirstName() {
return firstName;
}

public List<FleetInfo> getFleetInfo() {
return fleetInfo;
}

public String getId() {
return id;
}

public String getSessionCount() {
return sessionCount;
}

public String getTelephone() {
return telephone;
}
}

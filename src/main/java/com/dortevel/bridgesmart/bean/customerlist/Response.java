/*
 * Gson target for the status and paging block of a customer list reply. It shares its simple name
 * with the bean package's Response, so the import decides which one a class gets; a missing key
 * leaves its field null.
 */
package com.dortevel.bridgesmart.bean.customerlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status and paging block of a customer list reply; the totals are kept as strings.
 */
public class Response {

@SerializedName("result")
@Expose
public String result;

@SerializedName("message")
@Expose
public String message;

@SerializedName("total_pages")
@Expose
public String totalPages;

@SerializedName("total_count")
@Expose
public String totalCount;

public String getMessage() {
return message;
}

public String getResult() {
return result;
}

public String getTotalCount() {
return totalCount;
}

public String getTotalPages() {
return totalPages;
}
}

/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.dortevel.bridgesmart.bean.searchaddcustomer;

public class Response {

}

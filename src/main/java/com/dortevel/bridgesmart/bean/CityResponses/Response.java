/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.dortevel.bridgesmart.bean.CityResponses;

public class Response {

}

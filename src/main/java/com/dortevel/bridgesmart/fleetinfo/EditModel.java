/*
 * Declares an empty class with no fields or methods.
 */
package com.dortevel.bridgesmart.fleetinfo;

public class EditModel {
}

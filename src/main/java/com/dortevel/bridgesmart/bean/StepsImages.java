/*
 * Declares an empty class with no fields or methods.
 */
package com.dortevel.bridgesmart.bean;

public class StepsImages {
}

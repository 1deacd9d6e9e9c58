package com.dortevel.bridgesmart.util;

/**
 * Constants shared by the classes that implement it.
 */
public interface Constant {
}

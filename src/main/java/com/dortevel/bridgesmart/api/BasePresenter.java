/*
 * Empty marker interface for presenter types; it declares no methods.
 */
package com.dortevel.bridgesmart.api;

public interface BasePresenter {
}

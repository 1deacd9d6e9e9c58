/*
 * Implements the state presenter contract and adds no behaviour of its own.
 */
package com.dortevel.bridgesmart.home.addcustomer;

public class StatePresenter implements StateContract.Presenter {

}

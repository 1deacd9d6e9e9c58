/*
 * An empty implementation of the city presenter contract, with no fields or methods of its own.
 */
package com.dortevel.bridgesmart.home.addcustomer;

public class CityPresenter implements CityContract.Presenter{
}

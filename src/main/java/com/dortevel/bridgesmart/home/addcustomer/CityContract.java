/*
 * Declares an empty presenter and view pair for cities; neither interface adds any methods.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import com.dortevel.bridgesmart.api.BasePresenter;

public interface CityContract {
    interface Presenter extends BasePresenter {
    }

    interface View {

    }
}

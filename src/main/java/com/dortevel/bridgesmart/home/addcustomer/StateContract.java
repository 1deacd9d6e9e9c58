/*
 * Declares empty View and Presenter contracts for a state screen.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import com.dortevel.bridgesmart.api.BasePresenter;

public interface StateContract {

    interface View {

    }

    interface Presenter extends BasePresenter {

    }
}

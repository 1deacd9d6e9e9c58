/*
 * Declares the presenter and view pair for customer search. The view receives the loaded customer
 * list, plus loading state, error and message callbacks.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;

public interface CustomerSearchContract {
    interface Presenter extends BasePresenter{}
        interface View{
        void onCustomerListLoaded(CustomerList list);;
        void showLoading(boolean isShow);
        void showError(String message);
        void showMessage(String message);

    }
}

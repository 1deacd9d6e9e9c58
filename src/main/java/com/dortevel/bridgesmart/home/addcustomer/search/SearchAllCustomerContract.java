/*
 * Lists what the free-text customer search screen must support: messages, errors, a loading state
 * and the returned customer list. Its Presenter adds nothing to BasePresenter.
 */
package com.dortevel.bridgesmart.home.addcustomer.search;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;

public interface SearchAllCustomerContract {

    interface View {

        void showMessage(String message);

        void showCustomers(CustomerList customerList);

        void showError(String errorMessage);

        void setLoading(boolean loading);
    }

    interface Presenter extends BasePresenter {

    }
}

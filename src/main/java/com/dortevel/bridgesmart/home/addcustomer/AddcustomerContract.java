/*
 * Declares the presenter and view pair for adding a customer. The view receives the loading state,
 * errors, messages, and the server's Addcustomer reply for a new customer or an existing one.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;

public interface AddcustomerContract {
    interface Presenter extends BasePresenter{}
    interface View{
        void showLoading(boolean isShow);
        void showError(String message);
        void showMessage(String message);
        void showCustomer(Addcustomer addcustomer);
        void showDuplicate(Addcustomer addcustomer);

    }
}

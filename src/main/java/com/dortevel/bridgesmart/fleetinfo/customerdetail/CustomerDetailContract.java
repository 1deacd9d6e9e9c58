/*
 * Declares the view callbacks a presenter uses to report loading, errors, lost connectivity and
 * loaded customer records. It also declares the presenter calls the activity makes: attaching the
 * view, setting up and disposing resources, loading by token and customer id, and retrying.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailData;

import java.util.ArrayList;

public interface  CustomerDetailContract {
    interface View {
        void showProgress(boolean loading);

        void showError(String errorMessage);

        void showNoInternet();

        void showCustomerDetails(ArrayList<CustomerDetailData> customerDetails);
    }

    interface Presenter extends BasePresenter {
        void setView(View view);
        void showError(Exception exception);
        void loadCustomerDetail(String token, String customerId);
        void init();
        void initDisposables();
        void disposeAll();
        void showGenericError();
        void showNoInternetError();
        void retryLoad();
    }
}

package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailData;

import java.util.ArrayList;

/**
 * MVP contract: the presenter drives the screen only through these View calls.
 */
public interface  CustomerDetailContract {
    interface View {
        void showProgress(boolean loading);

        void showError(String loadTourPlansError);

        void showNoInternet();

        void showCustomerDetails(ArrayList<CustomerDetailData> s);
    }

    interface Presenter extends BasePresenter {

    }
}

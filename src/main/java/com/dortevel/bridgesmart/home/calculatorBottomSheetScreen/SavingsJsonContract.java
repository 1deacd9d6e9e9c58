/*
 * Defines the callbacks the report presenter drives on its view, and a presenter type that adds no
 * methods.
 */
package com.dortevel.bridgesmart.home.calculatorBottomSheetScreen;

import com.dortevel.bridgesmart.api.BasePresenter;

public interface SavingsJsonContract {

    interface View {

        void setLoading(boolean loading);

        void showError(String message);

        void saveAndDownloadReport(String reportUrl);

    }

    interface Presenter extends BasePresenter{
    }

}

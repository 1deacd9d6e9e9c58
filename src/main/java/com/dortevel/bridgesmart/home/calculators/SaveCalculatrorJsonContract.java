/*
 * Pairs the calculator-save view, which shows loading, messages and saved session data, with its
 * presenter.
 */
package com.dortevel.bridgesmart.home.calculators;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.SaveCalcSession.SaveCalcSessionData;

public interface SaveCalculatrorJsonContract {
    interface View {


        void setLoading(boolean loading);

        void showMessage(String message);

        void showSessionData(SaveCalcSessionData sessionData);

    }

    /**
     * Declares nothing beyond BasePresenter.
     */
    interface Presenter extends BasePresenter {
    }
}

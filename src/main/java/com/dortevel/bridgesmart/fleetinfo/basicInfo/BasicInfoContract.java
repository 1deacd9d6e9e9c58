/*
 * Declares what the basic-info sheet's presenter may call on its view: loaded states or cities,
 * progress, errors, plain messages, and a message that also closes the sheet.
 */
package com.dortevel.bridgesmart.fleetinfo.basicInfo;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;
import com.dortevel.bridgesmart.bean.City;
import com.dortevel.bridgesmart.bean.State;

import java.util.ArrayList;

public interface BasicInfoContract {

    interface View extends BaseView<BasicInfoContract.Presenter> {
        void showCities(ArrayList<City> cities);

        void showMessageAndDismiss(String message);

        void showStates(ArrayList<State> states);

        void showError(String message);

        void showMessage(String message);

        void showProgress(boolean loading);
    }

    /**
     * Adds nothing to BasePresenter; BasicInfoPresenter's own methods are called directly.
     */
    interface Presenter extends BasePresenter{

    }
}

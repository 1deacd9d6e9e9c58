/*
 * Pairs the login screen's view callbacks (success, error, loading state, info message) with a
 * presenter that adds nothing to BasePresenter.
 */
package com.dortevel.bridgesmart.login;

import com.dortevel.bridgesmart.api.BasePresenter;

public interface LoginContract {
    interface View {
        void onLoginSucceeded();

        void showError(String error);

        void setLoading(boolean loading);

        void showInfo(String info);
    }

    interface Presenter extends BasePresenter {
    }
}

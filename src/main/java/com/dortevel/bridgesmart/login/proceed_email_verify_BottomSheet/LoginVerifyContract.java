/*
 * Defines the view callbacks the OTP bottom sheet offers its presenter: loading, errors, success
 * messages, a retryable snackbar and the hand-off after verification.
 */
package com.dortevel.bridgesmart.login.proceed_email_verify_BottomSheet;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;

public interface LoginVerifyContract {

    interface View extends BaseView<Presenter> {

        void setLoading(boolean loading);

        void showError(String message);

        void showSuccessMessage(String message);

        void onVerifySuccess(String message);

        void showSnackbar(String message);
    }

    interface Presenter extends BasePresenter {

    }
}

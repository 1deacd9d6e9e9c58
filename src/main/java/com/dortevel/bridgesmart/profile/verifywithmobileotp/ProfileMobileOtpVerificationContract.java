/*
 * Pairs the mobile OTP verification screen with its presenter: View lists the callbacks for
 * progress, errors, a retry prompt, toasts and closing once verified, and Presenter adds nothing
 * to BasePresenter.
 */
package com.dortevel.bridgesmart.profile.verifywithmobileotp;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;

public interface ProfileMobileOtpVerificationContract {

    interface View extends BaseView<ProfileMobileOtpVerificationContract.Presenter> {
        void showRetrySnackbar(String message);

        void showProgress(boolean loading);

        void showError(String message);

        void showVerifiedAndClose(String message);

        void showToast(String message);
    }

    interface Presenter extends BasePresenter {
    }

}

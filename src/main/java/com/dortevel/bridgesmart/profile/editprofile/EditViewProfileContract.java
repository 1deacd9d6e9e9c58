/*
 * Pairs the edit-profile screen with EditProfilePresenter: View lists the callbacks it uses for
 * progress, profile result, image URL, errors and offline state, and Presenter adds nothing to
 * BasePresenter.
 */
package com.dortevel.bridgesmart.profile.editprofile;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;

public interface EditViewProfileContract {

    interface View extends BaseView<Presenter> {
        void showProfile(String profile);

        void showErrorMessage(String error);

        void showImageUrl(String image);

        void showNoInternet();

        void showMessage(String message);

        void showProgress(boolean loading);
    }

    interface Presenter extends BasePresenter {
    }

}

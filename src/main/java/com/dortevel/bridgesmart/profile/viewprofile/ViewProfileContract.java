/*
 * Contract for the profile screen: the view shows a profile or an error and toggles loading, and
 * the presenter adds nothing to BasePresenter.
 */
package com.dortevel.bridgesmart.profile.viewprofile;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;
import com.dortevel.bridgesmart.bean.ProfileData;

public interface ViewProfileContract {

    interface View extends BaseView<Presenter> {
        void showProfile(ProfileData profileData);

        void showError(String error);

        void setLoading(boolean loading);
    }

    interface Presenter extends BasePresenter {

    }
}

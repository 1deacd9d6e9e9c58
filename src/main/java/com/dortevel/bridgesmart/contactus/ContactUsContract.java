/*
 * Pairs the contact-us screen with its presenter. The view shows errors, success messages and a
 * loading state, while the presenter adds nothing beyond BasePresenter.
 */
package com.dortevel.bridgesmart.contactus;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;

/**
 * Contract for contact us.
 *
 */

public interface ContactUsContract  {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {

        void showError(String msg);

        void setLoading(boolean active);

        void showSuccess(String msg);

    }

}

/*
 * Pairs the session screen's view, which shows errors, progress and a count string, with a
 * presenter that adds nothing to BasePresenter.
 */
package com.dortevel.bridgesmart.home.session;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.api.BaseView;

public interface SessionContract {


    interface View extends BaseView<Presenter> {

        void showError(String message);

        void showProgress(boolean isVisible);

        void showCount(String count);

    }

    interface Presenter extends BasePresenter {

    }
}

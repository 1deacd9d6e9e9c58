/*
 * MVP contract for saving a session: View lists the progress, success, raw-response and failure
 * callbacks that ProductList implements, and Presenter adds nothing to BasePresenter.
 */
package com.dortevel.bridgesmart.product;

import com.dortevel.bridgesmart.api.BasePresenter;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;

public interface SaveSessionContract {
    interface View {
        void showProgress(boolean flag);

        void onSessionSaved(SaveSessionData saveSessionData);

        void onSessionSaveResponse(String response);

        void onSaveFailed(String errorMessage);
    }

    interface Presenter extends BasePresenter {
    }
}

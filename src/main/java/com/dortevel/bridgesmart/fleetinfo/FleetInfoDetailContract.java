package com.dortevel.bridgesmart.fleetinfo;

import com.dortevel.bridgesmart.api.BasePresenter;

/**
 * Pairs the fleet info edit screen's view callbacks with its presenter type.
 */
public interface FleetInfoDetailContract {
    interface View {
        void setProgressVisible(boolean isVisible);
        void showError(String error);
        void showErrorWithRetry(String error);
        void onImageUrlSaved(String imageUrl);
        void onSaveSuccess(String message);
        void showNoInternet();
    }
    /**
     * Declares no members beyond those of BasePresenter.
     */
    interface Presenter extends BasePresenter {
    }
}

/*
 * Pairs the fleet detail screen with its presenter. View lists the callbacks the presenter uses to
 * report progress, errors, a saved image URL, success and lost connectivity. Presenter lists the
 * requests the screen makes: image upload, record update, retry, and creating and disposing its
 * subscriptions.
 */
package com.dortevel.bridgesmart.fleetinfo;

import com.dortevel.bridgesmart.api.BasePresenter;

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
     * uploadCardImage takes no token, while updateFleetInfo takes one as its first argument.
     */
    interface Presenter extends BasePresenter {
        void setView(View view);
        void showError(Exception e);
        void onImageUploaded(String imageUrl);
        void uploadCardImage(String customerId, String totalVehicles, String averageTyreDemand, String radialPercentage, String biasPercentage, String tyreSizes, String brandsInUse, String imageUri, String fleetId, String salesExecutiveId);
        void updateFleetInfo(String token, String customerId, String totalVehicles, String averageTyreDemand, String radialPercentage, String biasPercentage, String tyreSizes, String brandsInUse, String imageUri, String fleetId, String salesExecutiveId);
        void createDisposables();
        void disposeAll();
        void showGenericError();
        void showNoInternet();
        void retryRequest();
    }
}

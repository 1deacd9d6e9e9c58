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
    interface Presenter extends BasePresenter {
        void setView(View view);
        void showError(Exception e);
        void showMessage(String message);
        void uploadCardImage(String vehicleId, String fleetSize, String brand, String tyrePosition, String condition, String rTyreCode, String rNotes, String rTyreImg, String tyreStatus, String tyreComment);
        void updateFleetInfo(String fleetId, String vehicleId, String tyreSize, String brand, String tyrePosition, String condition, String rTyreCode, String rNotes, String rTyreImg, String tyreStatus, String tyreComment);
        void createDisposables();
        void disposeAll();
        void showGenericError();
        void showNoInternet();
        void retryRequest();
    }
}

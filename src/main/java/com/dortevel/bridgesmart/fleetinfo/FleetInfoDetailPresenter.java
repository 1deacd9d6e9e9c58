/*
 * Saves a customer's fleet details (vehicle count, tyre demand, radial and bias split, tyre sizes,
 * brands and a card image) through NetworkCalls and reports progress, success and errors to the
 * view. A card image is uploaded first through uploadCardImage, and its observer passes the
 * returned URL on to updateFleetInfo. Each request stores its arguments and sets requestType so
 * that retryRequest can replay it. An "error" reply whose message is "Signature has expired." sets
 * signatureExpired, and that observer's onComplete calls refreshToken; the refresh observer stores
 * the new bearer token and calls retryRequest. initialize, setView and createDisposables must run
 * before any request, because the calls use networkCalls, prefs, view and mDisposables.
 */
package com.dortevel.bridgesmart.fleetinfo;

import android.net.Uri;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.ImageResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailResponse;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Constant;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FleetInfoDetailPresenter implements FleetInfoDetailContract.Presenter, Constant {

    public FleetInfoDetailContract.View view;
    public NetworkCalls networkCalls;
    /**
     * Holds the subscription of each running request: every observer adds to it in onSubscribe and
     * clears it in onComplete.
     */
    public CompositeDisposable mDisposables;
    public Prefs prefs;
    /**
     * Not read; customerDetailObserver.onComplete follows an expired signature (signatureExpired)
     * with a token refresh.
     */
    public boolean retryAfterRefresh;
    // 1 = fleet info update, 2 = card image upload
    public int requestType = -1;
    /**
     * Cleared only when refreshTokenObserver receives an access token, so a failed refresh leaves
     * it true and stops the retry.
     */
    public boolean signatureExpired = false;

    /**
     * These are the arguments of the last request, kept so retryRequest can resend them.
     * uploadedImageUrl holds the server path from a successful card upload and is reset to null at
     * each upload.
     */
    public String token, customerId, totalVehicles, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandsInUse, imageUri, fleetId, salesExecutiveId, imageType, uploadedImageUrl;
    public final String logTag = FleetInfoDetailPresenter.class.getSimpleName();


    /**
     * Must run before any request, because networkCalls and prefs stay null until then.
     */
    public void initialize() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }
    @Override
    public void setView(FleetInfoDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void showError(Exception e) {
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setProgressVisible(false);
        if (e != null && e instanceof SocketTimeoutException) {
            message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showErrorWithRetry(message);
    }

    @Override
    public void onImageUploaded(String imageUrl) {
        if (imageUrl != null) {
            view.setProgressVisible(false);
            view.onImageUrlSaved(imageUrl);
        }
    }

    @Override
    public void uploadCardImage(String customerId,String totalVehicles,String averageTyreDemand,String radialPercentage,String biasPercentage,String tyreSizes,String brandsInUse,String imageUri,String fleetId,String salesExecutiveId) {

        this.customerId = customerId;
        this.totalVehicles = totalVehicles;
        this.averageTyreDemand = averageTyreDemand;
        this.radialPercentage = radialPercentage;
        this.biasPercentage = biasPercentage;
        this.tyreSizes = tyreSizes;
        this.brandsInUse = brandsInUse;
        this.imageUri = imageUri;
        this.fleetId = fleetId;
        this.salesExecutiveId = salesExecutiveId;

        imageType = "card";
        uploadedImageUrl = null;
        // Makes retryRequest send this upload again with the same stored arguments. The arguments
        // are stored even when offline, where the no-internet message offers that retry.
        requestType = 2;

        if (Utility.isNetworkAvailable()) {
            view.setProgressVisible(true);

            Uri uri = Uri.parse(imageUri);
            File file = new File(uri.getPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            networkCalls.uploadImage(prefs.getBearerToken(), body, imageType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(imageUploadObserver());
        } else {
            showNoInternet();
        }
    }

    @Override
    public void updateFleetInfo(String token,String customerId, String totalVehicles, String averageTyreDemand, String radialPercentage, String biasPercentage, String tyreSizes, String brandsInUse, String imageUri, String fleetId, String salesExecutiveId) {

        this.token = token;
        this.customerId = customerId;
        this.totalVehicles = totalVehicles;
        this.averageTyreDemand = averageTyreDemand;
        this.radialPercentage = radialPercentage;
        this.biasPercentage = biasPercentage;
        this.tyreSizes = tyreSizes;
        this.brandsInUse = brandsInUse;
        this.imageUri = imageUri;
        this.fleetId = fleetId;
        this.salesExecutiveId = salesExecutiveId;

        requestType = 1;

        if (Utility.isNetworkAvailable()) {
            view.setProgressVisible(true);
            networkCalls.addFleetDetails(prefs.getBearerToken(), customerId, totalVehicles, averageTyreDemand, radialPercentage,biasPercentage,tyreSizes,brandsInUse, imageUri, fleetId, salesExecutiveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(customerDetailObserver());
        } else {
            // Unlike uploadCardImage, this calls the view's showNoInternet directly rather than
            // the presenter's own version.
            view.showNoInternet();
        }
    }

    /**
     * Routes the reply by its result string. "success" passes the server message to onSaveSuccess.
     * "error" with the expired-signature message only sets the flag, and any other "error" shows
     * its message. Any other result shows the generic retry error.
     */
    public final Observer<CustomerDetailResponse> customerDetailObserver () {
        return new Observer<CustomerDetailResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(CustomerDetailResponse customerDetailResponse) {
                if (customerDetailResponse.getResponse().getResult().equals("success")) {
                    view.onSaveSuccess(customerDetailResponse.getResponse().getMessage());
                }
                else if (customerDetailResponse.getResponse().getResult().equals("error")) {
                    // The null check comes first because the message is compared by calling equals
                    // on it.
                    if (customerDetailResponse.getResponse().getMessage() != null && customerDetailResponse.getResponse().getMessage().equals("Signature has expired.")) {
                        signatureExpired = true;
                    } else {
                        view.showError(customerDetailResponse.getResponse().getMessage());
                    }
                }
                else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                showError((Exception) e);
            }

            @Override
            public void onComplete() {
                // Clearing here disposes the finished subscription before a refresh adds its own.
                mDisposables.clear();

                if (signatureExpired) {
                    refreshToken();
                }
            }
        };
    }

    /**
     * A reply without an image URL object counts as a failure before the result is read. On
     * "error", the expired-signature message is read from the image URL object, not from the
     * response.
     */
    public final Observer<ImageResponse> imageUploadObserver() {
        return new Observer<ImageResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(ImageResponse imageResponse) {
                if (imageResponse != null && imageResponse.getImageUrl() != null) {
                    if (imageResponse.getResponse().getResult().equals("success")) {
                        // Only the path from the image URL object is kept; onComplete reads it to
                        // decide whether to start the update.
                        uploadedImageUrl = imageResponse.getImageUrl().getPath();
                        onImageUploaded(uploadedImageUrl);

                    } else if (imageResponse.getResponse().getResult().equals("error")) {
                        if (imageResponse.getImageUrl().getMessage() != null && imageResponse.getImageUrl().getMessage().equals("Signature has expired.")) {
                            signatureExpired = true;
                        } else {
                            Log.debug(logTag, "cant save image");
                            showGenericError();
                        }
                    }
                } else {
                    Log.debug(logTag, "error");
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                showError((Exception) e);
            }

            @Override
            public void onComplete() {
                mDisposables.clear();
                // An expired signature refreshes the token, and the retry sends the upload again.
                // Only a successful upload goes on to the update, which sends the uploaded URL
                // instead of the local path and takes the sales executive id from Prefs. It also sets
                // requestType to 1, so a later retry sends the update, not the upload.
                if (signatureExpired) {
                    refreshToken();
                } else if (uploadedImageUrl != null) {
                    updateFleetInfo(prefs.getBearerToken(), customerId, totalVehicles, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandsInUse, uploadedImageUrl,fleetId,Prefs.getInstance().getSalesExecutiveId());
                }
            }
        };
    }

    @Override
    public void createDisposables() {
        mDisposables = new CompositeDisposable();
    }

    @Override
    public void disposeAll() {
        if (mDisposables != null)
            mDisposables.dispose();
    }

    @Override
    public void showGenericError() {
        view.setProgressVisible(false);
        view.showErrorWithRetry(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    @Override
    public void showNoInternet() {
        view.setProgressVisible(false);
        view.showErrorWithRetry(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }

    /**
     * Sends the value from getRefreshToken; a returned access token is stored with putBearerToken.
     */
    public final void refreshToken() {
        // Offline, this shows the no-internet retry message instead of refreshing.
        if (Utility.isNetworkAvailable()) {
            view.setProgressVisible(true);
            networkCalls.refreshToken(prefs.getRefreshToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(refreshTokenObserver());
        } else {
            showNoInternet();
        }
    }

    public final Observer<Refreshtocken> refreshTokenObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshtocken) {
                if (refreshtocken != null && refreshtocken.getAccess() != null) {
                    signatureExpired = false;
                    prefs.putBearerToken(refreshtocken.getAccess());
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                showError((Exception) e);
            }

            @Override
            public void onComplete() {
                mDisposables.clear();

                if (!signatureExpired) {
                    retryRequest();
                }
            }
        };
    }

    @Override
    public void retryRequest () {

        switch (requestType) {
            case 1:
                updateFleetInfo(token, customerId, totalVehicles, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandsInUse, imageUri,fleetId,salesExecutiveId);
                break;
            case 2:
                uploadCardImage(customerId, totalVehicles, averageTyreDemand, radialPercentage, biasPercentage, tyreSizes, brandsInUse, imageUri,fleetId,salesExecutiveId);
                break;
        }
    }
}

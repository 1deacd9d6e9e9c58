/*
 * Runs the edit-profile screen: an optional image upload followed by a profile update, both sent
 * through NetworkCalls with the stored bearer token and observed on the main thread. setView,
 * initDisposables and initDependencies must run first, because every request uses view,
 * disposables, networkCalls and prefs. Each request saves its arguments in fields and sets a
 * requestType code, so retryLastRequest can replay it. An upload that reports an expired signature
 * sends completion to refreshToken instead. A successful refresh stores the new access token and
 * replays the last request, while a failed one ends the chain.
 */
package com.dortevel.bridgesmart.profile.editprofile;

import android.net.Uri;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.ImageResponse;
import com.dortevel.bridgesmart.bean.ProfileResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditProfilePresenter implements EditViewProfileContract.Presenter, Constant {
    private final String logTag = EditProfilePresenter.class.getSimpleName();
    private EditViewProfileContract.View view;
    private NetworkCalls networkCalls;
    private Prefs prefs;
    private CompositeDisposable disposables;
    /**
     * Set only when an image upload fails with the exact "Signature has expired." message. It is
     * read after the upload and the profile update complete, and again after a token refresh.
     */
    private boolean tokenExpired = false;
    /**
     * 0 means uploadProfileImage, 3 means updateProfile, and the starting -1 makes
     * retryLastRequest do nothing; each request method overwrites it, so only the latest request
     * is replayed.
     */
    private int requestType = -1;
    /**
     * uploadType is the fixed "profile" value sent with the upload; imageUrl keeps the path from
     * the last successful upload and is passed on as the profile image.
     */
    private String uploadType, imageUrl;
    /**
     * Arguments of the latest request, kept for retryLastRequest; updateProfile overwrites
     * imagePath with the URL it is given, so after an upload chain it holds the server path, not
     * the local file.
     */
    private String userId, firstName, lastName, imagePath, pincode, telephone, email;

    public void setView(EditViewProfileContract.View view) {
        this.view = view;
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    /**
     * Saves all arguments and sets requestType 0, then uploads the file as multipart field
     * "image"; when Utility.isNetworkAvailable() is false, the method returns after saving the
     * fields.
     */
    public void uploadProfileImage(String userId, String firstName, String lastName, String imagePath,
                                   String pincode, String telephone, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imagePath = imagePath;
        this.pincode = pincode;
        this.telephone = telephone;
        this.email = email;
        uploadType = "profile";
        requestType = 0;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            File file = new File(Uri.parse(imagePath).getPath());
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part image =
                    MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            networkCalls.uploadImage(prefs.getBearerToken(), image, uploadType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imageUploadObserver());
        }
    }

    private Observer<ImageResponse> imageUploadObserver() {
        return new Observer<ImageResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ImageResponse response) {
                // A response without an image-URL object is only logged; tokenExpired is left as
                // it was, so onComplete goes on to the profile update with the earlier imageUrl.
                if(response != null && response.getImageUrl() != null) {
                    if (response.getResponse().getResult().equals("success")) {
                        // The returned path goes into imageUrl, for the update in onComplete, and
                        // into prefs as the user image.
                        imageUrl = response.getImageUrl().getPath();
                        prefs.putUserImage(imageUrl);
                        displayImageUrl(imageUrl);
                    } else if (response.getResponse().getResult().equals("error")) {
                        // The expiry check is an exact, case-sensitive match on the message; any
                        // other error message is only logged, and results other than "success" or
                        // "error" are ignored.
                        if (response.getImageUrl().getMessage() != null && response.getImageUrl().getMessage().equals("Signature has expired.")) {
                            tokenExpired = true;
                        } else {
                            Log.debug(logTag, "cant save image");
                        }
                    }
                } else {
                    Log.debug(logTag, "error");
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream without onComplete, so neither the profile update nor a
                // token refresh follows.
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                // After the upload finishes, the profile is updated with imageUrl. That field
                // holds the last successful upload URL, or null if none has succeeded yet. An
                // expired token is refreshed first, and the upload is then retried.
                disposables.clear();
                if (tokenExpired) {
                    refreshToken();
                } else {
                    updateProfile(userId, firstName, lastName, imageUrl, pincode, telephone, email);
                }
            }
        };
    }

    public void handleError(Exception exception) {
        view.showProgress(false);
        view.showErrorMessage(exception.getMessage());
    }

    public void showNoInternet() {
        view.showNoInternet();
        view.showMessage(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }

    /**
     * A null URL shows nothing and leaves the progress indicator as it is.
     */
    public void displayImageUrl(String imageUrl) {
        if (imageUrl != null) {
            view.showProgress(false);
            view.showImageUrl(imageUrl);
        }
    }

    /**
     * Saves the arguments and sets requestType 3, then sends them with imagePath as the image
     * value; offline, the no-internet message is shown instead.
     */
    public void updateProfile(String userId, String firstName, String lastName, String imagePath,
                              String pincode, String telephone, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imagePath = imagePath;
        this.pincode = pincode;
        this.telephone = telephone;
        this.email = email;
        requestType = 3;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            // The user is identified by the stored user id; userId is kept only for retries.
            networkCalls.updateProfile(prefs.getBearerToken(), prefs.getUserUuid(), firstName, lastName, imagePath, pincode,
                    telephone, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(profileObserver());
        } else {
            showNoInternet();
        }
    }

    private Observer<ProfileResponse> profileObserver() {
        return new Observer<ProfileResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ProfileResponse response) {
                // The server message is shown as the profile result on "success" and as an error
                // on "error"; any other result shows nothing.
                if (response.getResponse().getResult().equals("success")) {
                    view.showProfile(response.getResponse().getMessage());

                } else if (response.getResponse().getResult().equals("error")) {
                    view.showErrorMessage(response.getResponse().getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                if (tokenExpired) {
                    refreshToken();
                } else {
                    prefs.getUserUuid().isEmpty();
                }
            }
        };
    }

    public void showGenericError() {
        view.showProgress(false);
        view.showMessage(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    /**
     * Exchanges the stored refresh token for a new access token; offline, the no-internet message
     * is shown and tokenExpired stays set.
     */
    private void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(refreshTokenObserver());
        } else {
            showNoInternet();
        }
    }

    private Observer<Refreshtocken> refreshTokenObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshtocken) {
                // A new access token clears tokenExpired and replaces the bearer token that later
                // requests read from prefs; without one tokenExpired stays true, so onComplete
                // does not retry.
                if (refreshtocken != null && refreshtocken.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(refreshtocken.getAccess());
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // After an expired upload, requestType is still 0, so the upload is sent again
                // with the fresh token.
                if (!tokenExpired) {
                    retryLastRequest();
                }
            }
        };
    }

    /**
     * The null check lets this run before initDisposables; clear disposes every tracked
     * subscription and leaves the container usable.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Example: once an upload has completed, requestType is 3, so a retry sends the profile update
     * again with the uploaded image path and not the upload.
     */
    public void retryLastRequest() {
        switch (requestType) {
            case 0:
                uploadProfileImage(userId, firstName, lastName, imagePath, pincode, telephone, email);
                break;
            case 3:
                updateProfile(userId, firstName, lastName, imagePath, pincode, telephone, email);
                break;
            default:
                break;
        }
    }
}

/*
 * Drives the mobile-number OTP flow on the profile screen. It sends an OTP to a number and
 * verifies the code the user enters, reporting each outcome to the attached view. Each request
 * records requestType and its inputs, then runs over RxJava on the io scheduler, with results
 * observed on the main thread. When a response says "Signature has expired.", the observer sets
 * signatureExpired and refreshes the bearer token once the stream completes. After a new access
 * token is stored, retryLastRequest replays the recorded request. attachView, initDisposables and
 * initDependencies must run before any request, because the observers and calls use view,
 * disposables, networkCalls and prefs directly.
 */
package com.dortevel.bridgesmart.profile.verifywithmobileotp;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.LoginResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Constant;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public class ProfileMobileOtpVerificationPresenter implements ProfileMobileOtpVerificationContract.Presenter, Constant {

    public ProfileMobileOtpVerificationContract.View view;
    public NetworkCalls networkCalls;
    /**
     * Every observer adds its subscription here and clears it on completion. After disposeAll
     * disposes it, CompositeDisposable disposes any later additions at once, so responses stop
     * reaching the view.
     */
    public CompositeDisposable disposables;
    public Prefs prefs;

    //vars for handling token refresh process
    public boolean signatureExpired = false;
    //var to track type of last request
    public int requestType = -1;
    //vars to store last request data, to retry it after a token refresh
    public String mobileNumber;
    public String otp;


    public void attachView(ProfileMobileOtpVerificationContract.View view) {
        this.view = view;
    }

    /**
     * Hides progress and shows a retry snackbar. A SocketTimeoutException gets the timeout text,
     * and any other exception, including null, gets the generic message.
     */
    public void showException(Exception e) {
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.showProgress(false);
        if (e != null && e instanceof SocketTimeoutException) {
            message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showRetrySnackbar(message);
    }

    public void sendMobileOtp(String mobileNumber) {
        // requestType and the number are recorded before the network check, so a later token
        // refresh replays exactly this call.
        requestType = 0;
        this.mobileNumber = mobileNumber;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            // Sends the stored bearer token and user UUID, an empty third argument, and the
            // number.
            networkCalls.requestLoginOtp(prefs.getBearerToken(), prefs.getUserUuid(), "", mobileNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mobileOtpObserver());
        } else {
            showNoInternetError();
        }

    }

    public final Observer<LoginResponse> mobileOtpObserver() {
        return new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is kept so that both clear in onComplete and disposeAll can
                // cancel this request.
                disposables.add(d);
            }

            @Override
            public void onNext(LoginResponse loginResponse) {

                // A null message gives the generic error. A "success" result toasts the message.
                // The exact text "Signature has expired." only sets the flag. Any other non-empty
                // message is shown as an error, and an empty one gives the generic error.
                if (loginResponse.getResponse().getMessage() != null) {
                    if (loginResponse.getResponse().getResult().equals("success")) {
                        view.showToast(loginResponse.getResponse().getMessage());
                    } else if (loginResponse.getResponse().getMessage() != null &&
                            loginResponse.getResponse().getMessage().equals("Signature has expired.")) {
                        // Nothing is shown here; the refresh waits for onComplete, so it starts
                        // only after this stream has finished.
                        signatureExpired = true;
                    } else if (loginResponse.getResponse().getMessage() != null && !loginResponse.getResponse().getMessage().isEmpty())
                        view.showError(loginResponse.getResponse().getMessage());
                    else
                        showGenericError();
                } else
                    showGenericError();
            }

            @Override
            public void onError(Throwable e) {
                showException((Exception) e);
            }

            @Override
            public void onComplete() {
                // clear rather than dispose keeps the composite usable for the refresh
                // subscription that may follow. If onError ran instead, RxJava never calls
                // onComplete, so no refresh happens.
                disposables.clear();
                if (signatureExpired)
                    refreshToken();
            }
        };
    }

    public void verifyOtp(String emailId, String mobileNumber, String otp) {
        // requestType 1 marks this request for replay. The mobile number and otp are kept so the
        // replay resends the same data.
        requestType = 1;
        this.mobileNumber = mobileNumber;
        this.otp = otp;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            // Stored credentials go with an empty third argument and the number and OTP just
            // recorded for replay.
            networkCalls.verifyOtp(prefs.getBearerToken(), prefs.getUserUuid(), "", mobileNumber, otp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(verifyOtpObserver());
        } else {
            showNoInternetError();
        }
    }

    public final Observer<LoginResponse> verifyOtpObserver() {
        return new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(LoginResponse loginResponse) {

                // Branches the same way as mobileOtpObserver, except that success calls
                // showVerifiedAndClose instead of a toast.
                if (loginResponse.getResponse().getMessage() != null) {
                    if (loginResponse.getResponse().getResult().equals("success")) {
                        view.showVerifiedAndClose(loginResponse.getResponse().getMessage());
                    } else if (loginResponse.getResponse().getMessage() != null &&
                            loginResponse.getResponse().getMessage().equals("Signature has expired.")) {
                        signatureExpired = true;
                    } else if (loginResponse.getResponse().getMessage() != null && !loginResponse.getResponse().getMessage().isEmpty()) {
                        view.showError(loginResponse.getResponse().getMessage());
                    } else
                        showGenericError();
                } else
                    showGenericError();
            }

            @Override
            public void onError(Throwable e) {
                showException((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // Example: verifyOtp gets "Signature has expired.", the flag is set, and
                // completion calls refreshToken. A new access token clears the flag, and
                // retryLastRequest then calls verifyOtp again with the saved number and OTP.
                if (signatureExpired)
                    refreshToken();
            }
        };
    }

    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void showGenericError() {
        view.showProgress(false);
        view.showRetrySnackbar(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    public void showNoInternetError() {
        view.showProgress(false);
        view.showRetrySnackbar(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }


    /**
     * Uses the stored refresh token. With no network it shows the no-internet snackbar, and the
     * pending request is not replayed while signatureExpired stays true.
     */
    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(refreshTokenObserver());
        } else {
            showNoInternetError();
        }
    }

    public final Observer<Refreshtocken> refreshTokenObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshtocken) {

                // The new access token replaces the bearer token that the replayed request reads
                // from prefs. If the token is missing, the flag stays true and onComplete skips
                // the retry.
                if (refreshtocken != null && refreshtocken.getAccess() != null) {
                    signatureExpired = false;
                    prefs.putBearerToken(refreshtocken.getAccess());
                } else
                    showGenericError();
            }

            @Override
            public void onError(Throwable e) {
                showException((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // Replays only after a successful refresh has cleared the flag. After a failed
                // refresh the user gets the error snackbar and no second attempt.
                if (!signatureExpired)
                    retryLastRequest();
            }
        };
    }

    /**
     * requestType -1 (nothing sent yet) replays nothing. The replayed second request gets an empty
     * emailId argument.
     */
    public void retryLastRequest() {
        if (requestType == 0)
            sendMobileOtp(mobileNumber);
        else if (requestType == 1)
            verifyOtp("", mobileNumber, otp);
    }
}

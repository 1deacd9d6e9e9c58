/*
 * Sends the request-OTP and verify-OTP calls for the bottom sheet and stores parts of the returned
 * profile in Prefs. Each call records its kind in requestType and its arguments in fields,
 * subscribes on the io scheduler and handles results on the main thread. A failed result carrying
 * the exact expired-signature message sets tokenExpired. onComplete then refreshes the token, and
 * the refresh observer calls retryLastAction to repeat the recorded request with the new bearer
 * token from Prefs. setView, initDisposables and initDependencies must run before any request.
 */
package com.dortevel.bridgesmart.login.proceed_email_verify_BottomSheet;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.LoginData;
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

public class LoginVerifyPresenter implements LoginVerifyContract.Presenter, Constant {

    public LoginVerifyContract.View view;
    /**
     * Set by an expired-signature response and cleared when a request starts or a refresh returns
     * an access token; each request observer's onComplete reads it.
     */
    public boolean tokenExpired = false;
    public String email, mobileNumber, otp, token;
    public NetworkCalls networkCalls;
    public Prefs prefs;
    public CompositeDisposable disposables;
    /**
     * 0 for resend and 1 for verify; at the initial -1, retryLastAction does nothing.
     */
    public int requestType = -1;

    public void setView(LoginVerifyContract.View view) {
        this.view = view;
    }

    /**
     * A timeout exception gets the timeout text and any other exception the generic text, shown in
     * the snackbar that offers a retry.
     */
    public void showError(Exception e) {
        String errorMessage = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setLoading(false);
        if (e instanceof SocketTimeoutException) {
            errorMessage = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showSnackbar(errorMessage);
    }

    public void resendOtp(String token, String email) {

        // 0 marks the resend request as the one to retry
        this.requestType = 0;
        this.tokenExpired = false;
        // The arguments are kept so retryLastAction can repeat this request (with the token now in Prefs).
        this.token = token;
        this.email = email;

        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);

            // Only the token and email are filled in; the second and fourth arguments are empty
            // strings.
            networkCalls.requestLoginOtp(this.token, "" , email, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createLoginObserver());

        } else {
            showNoInternet();
        }
    }

    public void verifyOtp(String token, String email, String mobileNumber, String otp) {

        // 1 marks the verify request as the one to retry
        this.requestType = 1;
        this.tokenExpired = false;
        this.token = token;
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.otp = otp;
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);

            // The second argument is always an empty string; mobileNumber comes from the caller,
            // and the fragment passes an empty one.
            networkCalls.verifyOtp(token, "", email, mobileNumber, otp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createVerifyObserver());

        } else {
            showNoInternet();
        }
    }

    public final Observer<LoginResponse> createVerifyObserver() {
        return new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(LoginResponse response) {
                // A null message is treated as a failure and shows the generic error, even when
                // the result is "success".
                if (response.getResponse().getMessage() != null) {
                    if (response.getResponse().getResult().equals("success")) {

                        LoginData data = response.getLoginData();

                        if (data != null) {
                            prefs.putUserUuid(data.getUserUuid());
                            prefs.putEmail(data.getEmail());
                            prefs.putFirstName(data.getFirstName());
                            prefs.putLastName(data.getLastName());
                            prefs.putUserImage(data.getUserImage());
                            prefs.putUserDesignation(data.getUserDesignation());
                            prefs.putGender(data.getGender());
                        }
                        // Runs after the profile fields are saved; the view then opens the home
                        // screen and finishes the activity.
                        view.onVerifySuccess(response.getResponse().getMessage());

                    } else {

                        // Any result other than "success" lands here. The exact expiry message
                        // defers to onComplete, a non-empty message is shown as a short error, and
                        // an empty one shows the generic error.
                        if (response.getResponse().getMessage() != null
                                && response.getResponse().getMessage().equals("Signature has expired.")) {
                            tokenExpired = true;
                        } else if (response.getResponse().getMessage() != null && !response.getResponse().getMessage().isEmpty()) {
                            // show error messages
                            view.showError(response.getResponse().getMessage());
                        } else {
                            showGenericError();
                        }

                    }
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable t) {
                showError((Exception) t);
            }

            @Override
            public void onComplete() {
                // Cleared before refreshToken, which adds its new subscription here; clearing
                // afterwards would dispose the refresh request.
                disposables.clear();
                if (tokenExpired) {
                    refreshToken();
                }
            }
        };
    }

    /**
     * Must run before any request, since the calls and observers use networkCalls and prefs.
     */
    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    /**
     * Once this CompositeDisposable is disposed, RxJava disposes any subscription added to it
     * later at once, so requests made after this deliver nothing.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void showGenericError() {
        view.setLoading(false);
        view.showSnackbar(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    /**
     * Sends the refresh token stored in Prefs; with no network, the retry snackbar is shown
     * instead.
     */
    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createRefreshObserver());

        } else {
            showNoInternet();
        }
    }

    public void showNoInternet() {
        view.setLoading(false);
        view.showSnackbar(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }

    /**
     * Handles the request-OTP response the same way as the verify observer, except that success
     * calls showSuccessMessage, which in the fragment shows a toast and leaves the sheet open.
     */
    public final Observer<LoginResponse> createLoginObserver() {
        return new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(LoginResponse response) {
                if (response.getResponse().getMessage() != null) {
                    if (response.getResponse().getResult().equals("success")) {

                        LoginData data = response.getLoginData();

                        if (data != null) {
                            prefs.putUserUuid(data.getUserUuid());
                            prefs.putEmail(data.getEmail());
                            prefs.putFirstName(data.getFirstName());
                            prefs.putLastName(data.getLastName());
                            prefs.putUserImage(data.getUserImage());
                            prefs.putUserDesignation(data.getUserDesignation());
                            prefs.putGender(data.getGender());
                        }
                        view.showSuccessMessage(response.getResponse().getMessage());

                    } else {

                        if (response.getResponse().getMessage() != null
                                && response.getResponse().getMessage().equals("Signature has expired.")) {
                            tokenExpired = true;
                        } else if (response.getResponse().getMessage() != null && !response.getResponse().getMessage().isEmpty()) {
                            // show error messages
                            view.showError(response.getResponse().getMessage());
                        } else {
                            showGenericError();
                        }

                    }
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable t) {
                showError((Exception) t);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                if (tokenExpired) {
                    refreshToken();
                }
            }
        };
    }

    public final Observer<Refreshtocken> createRefreshObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken response) {
                // Only an access token clears tokenExpired and replaces the bearer token. Anything
                // else shows the generic error and leaves the flag set, which blocks the retry in
                // onComplete.
                if (response != null && response.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(response.getAccess());
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable t) {
                // RxJava does not call onComplete after onError, so a failed refresh is not
                // retried automatically; the snackbar's retry action repeats the recorded request
                // instead.
                showError((Exception) t);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // if response status is not success dont retry
                if (!tokenExpired) {
                    retryLastAction();
                }
            }
        };
    }

    /**
     * Both branches read the bearer token from Prefs rather than the saved token field, so a token
     * written by the refresh observer is used.
     */
    public void retryLastAction() {
        if (this.requestType == 0) {
            // retry resend email token
            resendOtp(prefs.getBearerToken(), email);
        } else if (this.requestType == 1) {
            // retry verify token
           verifyOtp(prefs.getBearerToken(), email, mobileNumber, otp);
        }
    }
}

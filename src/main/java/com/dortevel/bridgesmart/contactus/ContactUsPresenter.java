/*
 * Sends the contact-us form through NetworkCalls on an io thread and handles the reply on the main
 * thread, reporting to the attached view. A reply with result error and the message Signature has
 * expired. sets tokenExpired. When that call completes, the refresh token from Prefs is exchanged
 * for a new access token, which is saved in Prefs, and the stored form values are sent again.
 * attachView, initNetworkAndPrefs and initDisposables must run before submitContactUs. Each
 * observer clears the shared CompositeDisposable when it completes.
 */
package com.dortevel.bridgesmart.contactus;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.contactUs.ContactUsResponse;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

/**
 * Presenter class for sending data to contact us screen.
 *
 */

public class ContactUsPresenter implements ContactUsContract.Presenter {

    private ContactUsContract.View view;
    private NetworkCalls networkCalls;
    private CompositeDisposable disposables;
    private Prefs prefs;
    /**
     * Last token and form values sent. retrySubmit and the token refresh path resend the form
     * values with the token now in Prefs.
     */
    private String firstName;
    private String fullToken;
    private String lastName;
    private String phoneNumber;
    private String email;
    private String message;
    /**
     * Set by the contact-us observer on an expired signature and cleared by a successful refresh.
     * Each onComplete reads it to decide the next step.
     */
    private boolean tokenExpired = false;


    public void attachView(ContactUsContract.View view) {
        this.view = view;
    }

    /**
     * Builds a new observer for each request. Because of observeOn, its callbacks run on the main
     * thread and may touch the view directly.
     */
    private Observer<ContactUsResponse> contactUsObserver() {
        return new Observer<ContactUsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ContactUsResponse response) {
                // The result is matched against success and error. Any other value shows the
                // generic error.
                if (response.getResponse().getResult().equals("success")) {
                    view.showSuccess(response.getContactUs().getMessage());
                } else if (response.getResponse().getResult().equals("error")) {
                    // An expired signature shows nothing and keeps the loading state, because
                    // onComplete will refresh the token and resend.
                    if ((response.getContactUs().getMessage() != null) && (response.getContactUs().getMessage().equals("Signature has expired."))) {
                        tokenExpired = true;
                    } else {
                        view.showError(response.getContactUs().getMessage());
                    }
                } else {

                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Rx does not call onComplete after onError, so a failed request never starts a
                // token refresh.
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                // Runs after onNext, so tokenExpired already reflects this reply. Clearing removes
                // and disposes the finished subscription.
                disposables.clear();
                if (tokenExpired) {
                    refreshTokenAndRetry();
                }
            }
        };
    }

    /**
     * Hides the loading state, then shows connection_timeout for a SocketTimeoutException, or
     * something_went_wrong for any other exception or a null one.
     */
    public void handleError(Exception e) {
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setLoading(false);

        if (e != null && e instanceof SocketTimeoutException) {
            message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showError(message);
    }

    public void submitContactUs(String token, String firstName, String lastName, String phoneNumber, String email, String msg) {

        // Every argument is stored and tokenExpired reset before the network check. This lets
        // retrySubmit resend the same form even after a no-internet error.
        this.fullToken = token;
        this.tokenExpired = false;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.message = msg;


        // When offline, no request is made and the error snackbar's retry is the only way to
        // resend.
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            networkCalls.contactUs(fullToken,prefs.getUserUuid(),firstName, lastName,phoneNumber,email,msg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contactUsObserver());
        } else {
            showNoInternetError();
        }
    }

    /**
     * Called once from the screen's onCreate. Both submit and refresh depend on these two fields.
     */
    public void initNetworkAndPrefs() {
        this.networkCalls =new NetworkCalls();
        this.prefs = Prefs.getInstance();

    }

    public void initDisposables() {
        // Observers add their subscriptions here in onSubscribe, so this must exist before any
        // submit or refresh.
        disposables = new CompositeDisposable();
    }

    public void disposeAll() {
        if (disposables != null) {
            // Cancels pending requests. CompositeDisposable also disposes any subscription added
            // after this call immediately.
            disposables.dispose();
        }
    }

    public void showGenericError() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    public void showNoInternetError() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }


    /**
     * Refresh token api being called
     */

    private void refreshTokenAndRetry() {

        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            // Sends the refresh token from Prefs. The observer below writes the new access token
            // back into Prefs.
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(refreshTokenObserver());
        } else {
            showNoInternetError();
        }
    }

    private Observer<Refreshtocken> refreshTokenObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken response) {
                // A missing reply or missing access token leaves tokenExpired true, so onComplete
                // does not resend.
                if (response != null && response.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(response.getAccess());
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
                // Resends only after onNext stored a new access token, which retrySubmit then
                // reads from Prefs.
                if (!tokenExpired) {
                    retrySubmit();
                }
            }
        };
    }

    /**
     * Again retries to contact us
     */

    void retrySubmit() {
        // Uses the stored values, not the current form fields, with the token now in Prefs.
        submitContactUs(prefs.getBearerToken(),firstName, lastName, phoneNumber, email, message);
    }

}

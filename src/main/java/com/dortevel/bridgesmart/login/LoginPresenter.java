/*
 * Drives a login request over RxJava, stores the returned user profile in Prefs, then registers
 * the device's push token before telling the view that login succeeded. Network calls run on the
 * io scheduler, and their results arrive on the main thread, where the observer callbacks update
 * the shared fields. When the server reports an expired signature, onComplete starts a token
 * refresh, and the refresh observer then calls retryLastAction, which uses requestState to repeat
 * either the login or the push token request. setView, initDisposables and initDependencies must
 * run before any request, because every call path and observer uses what they set.
 */
package com.dortevel.bridgesmart.login;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.LoginData;
import com.dortevel.bridgesmart.bean.LoginResponse;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public class LoginPresenter implements LoginContract.Presenter {

    public LoginContract.View view;
    /**
     * Set when the server answers with the exact message "Signature has expired.". A refresh
     * that returns an access token, or a new login, clears it.
     */
    public boolean tokenExpired = false;
    /**
     * Arguments of the latest login call, kept so retryLastAction can send them again after a
     * token refresh.
     */
    public String token, email, password, loginType;
    public NetworkCalls networkCalls;
    public CompositeDisposable disposables;
    /**
     * The last request to retry: 0 for login, 3 for the push token. retryLastAction treats every
     * value other than 0, including the initial -1, as the push token request.
     */
    public int requestState = -1;
    public Prefs prefs;

    public void setView(LoginContract.View view) {
        this.view = view;
    }

    /**
     * A SocketTimeoutException gets the timeout text and any other exception gets the generic
     * text; loading is hidden in both cases.
     */
    public void showError(Exception e) {
        String errorMessage = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setLoading(false);
        if (e instanceof SocketTimeoutException) {
            errorMessage = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showError(errorMessage);
    }

    public void login(String token, String email, String password, String loginType) {

        // 0 marks the login request as the one to retry
        this.requestState = 0;
        // Cleared so that an expiry left over from an earlier response cannot make this request's
        // onComplete start a refresh.
        this.tokenExpired = false;
        this.token = token;
        this.email = email;
        this.password = password;
        this.loginType = loginType;

        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);

            networkCalls.loginUser(token, email, password, loginType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createLoginObserver());

        } else {
            showNoInternet();
        }
    }

    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    /**
     * Once this CompositeDisposable is disposed, RxJava disposes any subscription added to it
     * later at once, so requests made afterwards deliver nothing.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void showGenericError() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            // Sends the stored refresh token; createRefreshObserver saves the new access token and
            // then repeats the last request.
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
        view.showError(BridgeSmartApplication.getInstance().getResources().getString(R.string.internet_not_available));
    }

    public final Observer<LoginResponse> createLoginObserver() {
        return new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(LoginResponse response) {
                // Any result other than "success" or "error" shows the generic error. A success
                // with no login data stores nothing but still goes on to the push token step in
                // onComplete.
                if (response.getResponse().getResult().equals("success")) {

                    LoginData data = response.getLoginData();

                    if (data != null) {
                        prefs.putSalesExecutiveId(data.getSalesExecutiveId());
                        prefs.putUserUuid(data.getUserUuid());
                        prefs.putEmail(data.getEmail());
                        prefs.putFirstName(data.getFirstName());
                        prefs.putLastName(data.getLastName());
                        prefs.putUserImage(data.getUserImage());
                        prefs.putTelephone(data.getTelephone());
                        prefs.putUserDesignation(data.getUserDesignation());

                        prefs.putGender(data.getGender());
                        prefs.putTotalCustomer(data.getTotalCustomer());
                        prefs.putThisWeek(data.getThisWeek());
                        prefs.putThisMonth(data.getThisMonth());
                    }

                } else if (response.getResponse().getResult().equals("error")) {

                    // Only this exact message counts as expiry; any other message, null included,
                    // is passed to showInfo unchanged.
                    if (response.getResponse().getMessage() != null
                            && response.getResponse().getMessage().equals("Signature has expired.")) {
                        tokenExpired = true;
                    } else {
                        // show error messages
                        view.showInfo(response.getResponse().getMessage());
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
                // Clearing first matters: refreshToken subscribes right away and adds its
                // disposable here, so clearing afterwards would dispose the refresh request.
                disposables.clear();
                if (tokenExpired) {
                    refreshToken();
                } else {
                    // Login success reaches the view only through the push token observer, so with
                    // no stored user UUID this path never tells the view.
                    if (!prefs.getUserUuid().isEmpty()){
                        sendPushToken();
                    }
                }
            }
        };
    }

    /**
     * requestState is set first, so a later retry targets this request even when there is no
     * network; without a network nothing else happens and the view is not called.
     */
    public final void sendPushToken() {
        // 3 marks the push token request as the one to retry
        requestState = 3;
        if (Utility.isNetworkAvailable()) {
            // Sends the bearer token and user UUID from Prefs, the Android ID and the stored push
            // token.
            networkCalls.savePushToken(prefs.getBearerToken(),
                    Prefs.getInstance().getUserUuid(),
                    Utility.getAndroidId(),
                    prefs.getPushToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createPushTokenObserver());
        }
    }

    public final Observer<NotificationResponse> createPushTokenObserver() {
        return new Observer<NotificationResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(NotificationResponse response) {

                if (response.getResponse().getResult().equals("success")) {
                    Log.debug("PUSH TOKEN","token send successfully");
                }

                // Called for every response, whatever its result; a failed registration only skips
                // the debug log.
                view.onLoginSucceeded();
            }

            @Override
            public void onError(Throwable t) {
                showError((Exception) t);
            }

            @Override
            public void onComplete() {
                disposables.clear();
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
                // tokenExpired is cleared only when an access token arrives, and that token
                // becomes the bearer token retryLastAction reads. Otherwise the flag stays set and
                // onComplete does not retry.
                if (response != null && response.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(response.getAccess());
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable t) {
                // RxJava does not call onComplete after onError, so a failed refresh never reaches
                // retryLastAction.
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
     * Login is repeated with the bearer token from Prefs in place of the token first passed in, so
     * a refreshed token is used, together with the stored email, password and login type.
     */
    public void retryLastAction() {
        if (requestState == 0) {
            // retry login
            login(prefs.getBearerToken(), email, password, loginType);
        } else {
            // retry push token
            sendPushToken();
        }
    }
}

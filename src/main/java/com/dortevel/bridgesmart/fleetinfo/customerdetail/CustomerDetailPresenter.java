/*
 * Loads one customer's details for a view and renews the access token when the server reports an
 * expired signature, then loads again. loadCustomerDetail runs the request on the io scheduler and
 * the main thread gets the result. customerDetailObserver passes successful data to the view or
 * sets tokenExpired, and its onComplete starts refreshToken when that flag is set.
 * refreshTokenObserver stores the new bearer token, clears the flag and calls retryLoad, which
 * repeats the load with the kept customerId. setView, init and initDisposables must run before any
 * load, because view, networkCalls, prefs and disposables are used without checks.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.customerdetail.CustomerDetailResponse;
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
import java.util.ArrayList;

/**
 * @info CustomerDetailPresenter handles observable.
 * */


public class CustomerDetailPresenter implements CustomerDetailContract.Presenter, Constant {
    /**
     * Holds the subscription of the request in flight. It is cleared after each completed request
     * and disposed by disposeAll, after which CompositeDisposable disposes anything added to it at
     * once.
     */
    public CompositeDisposable disposables;
    public CustomerDetailContract.View view;

    /**
     * Kept from the last load. retryLoad repeats the request for customerId with the token
     * prefs now holds.
     */
    public String token;
    public String customerId;

    public NetworkCalls networkCalls;
    public Prefs prefs;

    /**
     * Set when a load's error message reports an expired signature. It is cleared only when a
     * refresh returns an access token. Both onComplete callbacks read it to choose between
     * refreshing and retrying.
     */
    public boolean tokenExpired = false;
    /**
     * Not read; a completed load reads tokenExpired to decide on a token refresh.
     */
    public boolean refreshPending;

    @Override
    public void setView(CustomerDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void showError(final Exception exception) {
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.showProgress(false);
        // A null exception or any other type keeps the generic message. Only a
        // SocketTimeoutException gets the timeout text.
        if (exception != null && exception instanceof SocketTimeoutException)
            message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        view.showError(message);
    }

    @Override
    public void loadCustomerDetail(final String token, final String customerId) {
        this.token = token;
        this.customerId = customerId;

        // Without a connection no request is sent and the progress state is left as it was.
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            // The sales executive id is read from prefs each time a load starts.
            networkCalls.getCustomerDetail(this.token, prefs.getSalesExecutiveId(), customerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(customerDetailObserver());
        } else {
            view.showNoInternet();
        }
    }

    public final Observer<CustomerDetailResponse> customerDetailObserver() {
        return new Observer<CustomerDetailResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(CustomerDetailResponse customerDetailResponse) {
                // Any result other than "success" or "error" makes no view call.
                if (customerDetailResponse.getResponse().getResult().equals("success") ) {
                    view.showCustomerDetails((ArrayList) customerDetailResponse.getData());
                } else if(customerDetailResponse.getResponse().getResult().equals("error") ){
                    // Only this exact message marks the token as expired, and the view gets no
                    // call in that case. Any other error, including a null message, shows the
                    // generic error.
                    if(customerDetailResponse.getResponse().getMessage() != null && customerDetailResponse.getResponse().getMessage().equals("Signature has expired.")){
                        tokenExpired = true;
                    }else{
                        showGenericError();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // In RxJava, onError and onComplete never both run, so a failed request skips the
                // clear and the refresh step.
                showError((Exception) e);
            }

            // A refresh follows a completed load only when the token was marked expired.
            @Override
            public void onComplete() {
                // clear disposes the finished subscription but keeps the composite usable for a
                // refresh or retry that follows.
                disposables.clear();
                if (tokenExpired)
                    refreshToken();
            }
        };
    }

    @Override
    public void init() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    @Override
    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    @Override
    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void showGenericError() {
        view.showProgress(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    @Override
    public void showNoInternetError() {
        view.showProgress(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }

    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            // If there is no network, tokenExpired stays true and only the no-internet error is
            // shown.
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
            public void onNext(Refreshtocken refreshTokenData) {
                // If the reply has no access token, the flag stays true, so onComplete does not
                // retry.
                if (refreshTokenData != null && refreshTokenData.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(refreshTokenData.getAccess());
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
                disposables.clear();
                // Example: a load fails with "Signature has expired.", the flag is set, the
                // refresh saves a new access token and clears the flag, then retryLoad loads again
                // with that token.
                if (!tokenExpired) {
                    retryLoad();
                }
            }
        };
    }

    @Override
    public void retryLoad() {
        // The token comes from prefs, not from the token field, so a token just refreshed is used.
        loadCustomerDetail(prefs.getBearerToken(), customerId);
    }
}

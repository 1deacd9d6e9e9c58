/*
 * Fetches a session count for a date range and month and hands it to the view, and recovers from
 * an expired signature by refreshing the access token and repeating the request. loadSessionCount
 * saves its arguments and subscribes sessionCountObserver on an io thread, with results delivered
 * on the main thread. When that observer has flagged expiry, its onComplete calls refreshToken,
 * whose observer stores the new token and, on completion, calls retry to reissue loadSessionCount.
 * Errors from either call go to showError. createDisposables, initDependencies and setView must
 * all run before the first load, since the observers add to disposables and the requests use
 * networkCalls and prefs.
 */
package com.dortevel.bridgesmart.home.session;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.homesession.SessionResponse;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public class SessionPresenter implements SessionContract.Presenter {

    private SessionContract.View view;
    private CompositeDisposable disposables;
    private String token, dateTo, dateFrom, month;
    private NetworkCalls networkCalls;
    private Prefs prefs;
    /**
     * Stays -1 until loadSessionCount runs. loadSessionCount sets it to 0, and retry only resends while it is 0.
     */
    private int retryState = -1;
    /**
     * Set in sessionCountObserver's onNext when the server reports an expired signature. It is cleared
     * only after a new access token is stored.
     */
    private boolean signatureExpired = false;

    /**
     * Must also be called again after disposeRequests, because a disposed CompositeDisposable at
     * once disposes anything added later, which would cancel the next request in onSubscribe.
     */
    public void createDisposables() {
        disposables = new CompositeDisposable();
    }

    public void setView(SessionContract.View v) {
        this.view = v;
    }

    /**
     * Both observers' onError land here. A SocketTimeoutException picks the timeout text and any
     * other exception the generic text, and progress is hidden either way.
     */
    public void showError(Exception e ) {
        String errorMessage = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);

        view.showProgress(false);
        if(e instanceof SocketTimeoutException)
            errorMessage = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        view.showError(errorMessage);
    }

    public void loadSessionCount(String token, String dateTo, String dateFrom, String month) {
        // Kept so retry can resend the same request, with the refreshed token, after a token refresh.
        this.token = token;
        this.dateTo = dateTo;
        this.dateFrom = dateFrom;
        this.month = month;

        retryState = 0;

        // Offline, no request is made, but retryState is already 0, so a later retry call tries
        // again.
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            // The second argument comes from prefs.getSalesExecutiveId(), not from the caller.
            networkCalls.getSessionList(this.token,prefs.getSalesExecutiveId(), dateTo, dateFrom, month)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sessionCountObserver());

        } else {
            showNoInternet();
        }
    }

    public void disposeRequests() {
        // dispose, unlike the clear used in the observers' onComplete, leaves the composite
        // unusable until createDisposables replaces it.
        if(disposables != null)
            disposables.dispose();
    }

    public void showGenericError() {
        view.showProgress(false);
        view.showError(BridgeSmartApplication.getInstance()
                .getString(R.string.something_went_wrong));
    }

    public void showNoInternet() {
        view.showProgress(false);
        view.showError(BridgeSmartApplication.getInstance()
                .getString(R.string.internet_not_available));
    }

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
                // A null reply or a null access token shows the generic error and leaves
                // signatureExpired true, so onComplete does not retry and no refresh loop follows.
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

                // clear disposes this call's subscription but keeps the composite open for the
                // request that retry starts next.
                disposables.clear();
                if (!signatureExpired)
                    retry();
            }
        };
    }

    public void retry() {
        if(retryState == 0) {
            loadSessionCount(prefs.getBearerToken(), dateTo, dateFrom, month);
        }
    }

    private Observer<SessionResponse> sessionCountObserver() {

        return new Observer<SessionResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
            @Override
            public void onNext(SessionResponse sessionResponse) {

                // There are three outcomes. Result "success" shows the count. Result "error" with
                // the exact message "Signature has expired." only sets the flag and leaves the
                // refresh to onComplete. The else binds to the message check, so an "error" with
                // any other or null message shows the generic error. A result string other than
                // these two makes no view call.
                if (sessionResponse.getResponse().getResult().equals("success"))
                    view.showCount(sessionResponse.getCount());
                else if (sessionResponse.getResponse().getResult().equals("error"))
                    if(sessionResponse.getResponse().getMessage() != null && sessionResponse.getResponse().getMessage().equals("Signature has expired."))
                        signatureExpired = true;
                    else
                        showGenericError();
            }

            @Override
            public void onError(Throwable throwable) {
                showError((Exception) throwable);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // The refresh starts only after the expired request has completed and its
                // disposable has been cleared.
                if(signatureExpired)
                    refreshToken();
            }
        };
    }

    public void initDependencies() {
        // Must run before loadSessionCount or refreshToken, which both use networkCalls and prefs.
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

}

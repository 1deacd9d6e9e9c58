/*
 * Saves a calculator session to the server and, when the reply reports an expired signature,
 * refreshes the access token and repeats the save once the new token is stored.
 * saveCalculatorSession keeps every argument in fields, so retrySave can resend them with the
 * bearer token read back from Prefs. The signatureExpired flag links the two observers: the save
 * observer sets it in onNext and acts on it in onComplete, and the refresh observer clears it only
 * when a new access token arrives. createDisposables, initDependencies and attachView must run
 * before any save, since the requests and observers use disposables, networkCalls, prefs and view.
 */
package com.dortevel.bridgesmart.home.calculators;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.SaveCalcSession.SaveCalcSessionData;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public class SaveCalculatorJsonPresenter implements SaveCalculatrorJsonContract.Presenter {

    public SaveCalculatrorJsonContract.View view;
    public CompositeDisposable disposables;
    public NetworkCalls networkCalls;
    public Prefs prefs;
    /**
     * Set when the server answers a save with the expired-signature message; each observer's
     * onComplete reads it to decide whether to refresh the token or retry the save.
     */
    public boolean signatureExpired = false;
    /**
     * These six fields hold the last arguments passed to saveCalculatorSession; retrySave reuses
     * all of them but token, which it reads again from Prefs.
     */
    public String token;
    public String salesExecutiveId;
    public String customerId;
    public String sessionId;
    public String calculatorJson;
    public String calculatorId;

    public void createDisposables() {
        disposables = new CompositeDisposable();
    }

    public void attachView(SaveCalculatrorJsonContract.View view) {
        this.view = view;
    }

    public void showError(Exception e) {
        int errorMsg = R.string.something_went_wrong;

        view.setLoading(false);
        // A timeout gets its own message; any other exception, or null, falls back to the generic
        // one.
        if (e != null && e instanceof SocketTimeoutException) {
            errorMsg = R.string.connection_timeout;
        }
        view.showMessage(BridgeSmartApplication.getInstance().getString(errorMsg));
    }

    public void showGenericError() {
        view.setLoading(false);
        view.showMessage(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    public void showNoInternet() {
        view.setLoading(false);
        view.showMessage(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }


    /**
     * Positions matter: retrySave passes the stored values back in the same order.
     */
    public void saveCalculatorSession(String token, String customerId, String salesExecutiveId,
                                      String sessionId, String calculatorJson, String calculatorId) {
        this.token = token;
        this.customerId = customerId;
        this.salesExecutiveId = salesExecutiveId;
        this.sessionId = sessionId;
        this.calculatorJson = calculatorJson;
        this.calculatorId = calculatorId;
        // The fields above are already updated even when there is no network, so a later retrySave
        // still has every value.
        if (Utility.isNetworkAvailable()) {

            networkCalls.saveCalcSession(this.token, customerId, salesExecutiveId, sessionId, calculatorJson, calculatorId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sessionObserver());
        } else {
            showNoInternet();
        }
    }

    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void retrySave() {

        saveCalculatorSession(prefs.getBearerToken(), customerId, salesExecutiveId, sessionId, calculatorJson, calculatorId);

    }

    // handles the response of the save session call
    public final Observer<SaveCalcSessionData> sessionObserver() {
        return new Observer<SaveCalcSessionData>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(SaveCalcSessionData sessionData) {
                // Only the results "success" and "error" are handled; any other result leaves the
                // view unchanged.
                if (sessionData.getResponse().getResult().equals("success")) {
                    view.showSessionData(sessionData);
                } else if (sessionData.getResponse().getResult().equals("error")) {

                    // The expired-signature case shows no message here; the token refresh starts
                    // in onComplete, after the stream has finished.
                    if (sessionData.getResponse().getMessage() != null && sessionData.getResponse().getMessage().equals("Signature has expired.")) {

                        signatureExpired = true;

                    }else{
                        showGenericError();
                    }

                }

            }

            @Override
            public void onError(Throwable e) {
                // In RxJava onError ends the stream without calling onComplete, so a failed
                // request never leads to a refresh or a retry.
                showError((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                if (signatureExpired) {
                    refreshToken();
                }
            }
        };
    }

    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(refreshTokenObserver());
        } else {
            showNoInternet();
        }
    }


    public final Observer<Refreshtocken> refreshTokenObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshTocken) {
                // Without an access token signatureExpired stays true, so onComplete does not
                // retry and the user sees the generic error.
                if (refreshTocken == null || refreshTocken.getAccess() == null) {
                    showGenericError();
                } else {
                    signatureExpired = false;
                    // The new token must be stored before onComplete, because retrySave reads it
                    // from Prefs rather than from this response.
                    prefs.putBearerToken(refreshTocken.getAccess());

                }
            }

            @Override
            public void onError(Throwable e) {
                showError((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                if (!signatureExpired) {
                    // One refresh leads to one retried save; if that save again reports an expired
                    // signature, the whole cycle runs again.
                    retrySave();
                }
            }
        };
    }
}

/*
 * Fetches the savings report path from the network for the bottom sheet and renews the bearer
 * token when the server reports an expired signature. fetchSavingsReport stores its arguments,
 * runs the call on an IO thread and delivers results on the main thread to reportObserver. An
 * expired-signature response sets sessionExpired, and reportObserver's onComplete then calls
 * retryRefreshToken. That observer saves a new token and, once the flag is cleared, calls
 * retryFetch to repeat the request. initDisposables, initNetwork and attachView must run before
 * fetchSavingsReport, since the observers use disposables, networkCalls, prefs and view.
 */
package com.dortevel.bridgesmart.home.calculatorBottomSheetScreen;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.savingCalculatorReport.SavingCalculatorReportData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Utility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public class SavingsJsonPresenter implements SavingsJsonContract.Presenter {

    public SavingsJsonContract.View view;
    public NetworkCalls networkCalls;
    public CompositeDisposable disposables;
    public String token, customerId, sessionId, calculatorId,salesExecutiveId;
    public Prefs prefs;
    /**
     * Set by an expired-signature response and cleared only by a successful refresh; each
     * onComplete reads it to choose whether to refresh or to retry.
     */
    public boolean sessionExpired=false;

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }
    public void attachView(SavingsJsonContract.View view) {
        this.view = view;
    }

    /**
     * Starts from the generic message and switches to the timeout message only for a
     * SocketTimeoutException; the instanceof test is already false for null.
     */
    public void handleError(Exception e) {
        String errorMessage  = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setLoading(false);
        if (e != null && e instanceof SocketTimeoutException) {
            errorMessage = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showError(errorMessage);
    }

    /**
     * The arguments are kept in fields so retryFetch can repeat the same request after a token
     * refresh.
     */
    public void fetchSavingsReport(String token, String customerId,String salesExecutiveId, String sessionId, String calculatorId) {
        this.token=token;
        this.customerId=customerId;
        this.salesExecutiveId=salesExecutiveId;
        this.sessionId=sessionId;
        this.calculatorId=calculatorId;
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            networkCalls.getSavingReport(this.token, customerId,salesExecutiveId,sessionId,calculatorId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(reportObserver());

        }else handleNoInternet();
    }

    public final Observer<SavingCalculatorReportData> reportObserver() {
        return new Observer<SavingCalculatorReportData> (){
            @Override
            public void onSubscribe(Disposable d) {
                // Added so the subscription can be disposed; onComplete clears the set again.
                disposables.add(d);
            }

            @Override
            public void onNext(SavingCalculatorReportData savingCalculatorReportData) {

                // Only the results "success" and "error" lead to action; any other result gives
                // the view no callback.
                if(savingCalculatorReportData.getResponse().getResult().equals("success")){
                    view.saveAndDownloadReport(savingCalculatorReportData.getData().getFilePath());
                }else if(savingCalculatorReportData.getResponse().getResult().equals("error")){
                    // Only the exact message "Signature has expired." counts as an expired
                    // session; any other error shows the generic message.
                    if (savingCalculatorReportData.getResponse().getMessage()!=null &&
                            savingCalculatorReportData.getResponse().getMessage().equals("Signature has expired.")
                    ){
                        sessionExpired=true;
                    }else {
                        handleGenericError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava onComplete does not run after onError, so a failed call never triggers
                // a token refresh.
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                // Clearing disposes the finished subscription and any others in the set, and the
                // set still accepts new ones for the next call.
                disposables.clear();
                // An expired session is renewed before the report is requested again
                if (sessionExpired){
                    retryRefreshToken();
                }
            }
        };

    }

    public void handleGenericError() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }


    public void initNetwork() {

        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void handleNoInternet() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }

    /**
     * Sends the refresh token stored in prefs; refreshTokenObserver handles the response on the
     * main thread.
     */
    public final void retryRefreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(refreshTokenObserver());
        }else handleNoInternet();
    }

    public final Observer<Refreshtocken> refreshTokenObserver() {

        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshtocken) {
                // A response without an access token leaves sessionExpired true, so onComplete
                // does not retry and the user sees the generic error.
                if (refreshtocken != null && refreshtocken.getAccess() != null) {
                    sessionExpired = false;
                    // The new token is stored in prefs, where retryFetch reads it.
                    prefs.putBearerToken(refreshtocken.getAccess());

                } else {
                    handleGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // The flag is false only after onNext saved a token, so each successful refresh
                // leads to one repeated fetch.
                if (!sessionExpired) {
                    retryFetch();

                }
            }
        };
    }

    /**
     * Repeats the last report request with the values stored by fetchSavingsReport and the
     * token stored by the refresh.
     */
    public void retryFetch() {
        fetchSavingsReport(prefs.getBearerToken(),customerId,salesExecutiveId,sessionId,calculatorId);
    }
}

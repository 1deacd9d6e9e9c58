/*
 * Sends a new customer to the backend and routes the reply to the view. If the server reports an
 * expired signature, it refreshes the token and retries. setView, initDependencies and
 * initDisposables must run before addCustomer, because the observers use the view, prefs, network
 * calls and disposable container. addCustomer stores its arguments in fields. After its reply,
 * onComplete either refreshes the token, whose observer resends the stored request with the new
 * bearer token, or sends the device push token. The tokenExpired flag and pendingAction are shared
 * across these chains.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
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

public class AddcustomerPresenter implements AddcustomerContract.Presenter{
    public AddcustomerContract.View view;
    public CompositeDisposable disposables;
    public NetworkCalls networkCalls;
    public String token;
    public String customerName;
    public String phoneNumber;
    public String city;
    public String email;
    public String salesExecutiveId;
    public String companyName;
    public String cityId;
    public String stateId;
    /**
     * Set by the add-customer reply when the signature has expired, and cleared when a refresh
     * returns an access token. Each onComplete reads it to decide the next step.
     */
    public boolean tokenExpired = false;
    /**
     * Starts at -1, and both addCustomer and sendPushToken set it to 0. retryAddCustomer resends
     * the customer request when it is 0 and sends the push token otherwise.
     */
    public int pendingAction = -1;
    public Prefs prefs;

    public void setView(AddcustomerContract.View v) {
        this.view = v;

    }

    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    /**
     * Hides the loading indicator, then shows the timeout text for SocketTimeoutException and the
     * generic text for anything else, including null.
     */
    public void handleError(Exception ex) {
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.showLoading(false);
        if (ex != null && ex instanceof SocketTimeoutException) {
            message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showError(message);
    }

    public void showNoInternet() {
        view.showLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getResources().getString(R.string.internet_not_available));
    }

    public void showGenericError() {
        view.showLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    /**
     * The arguments are kept in fields so retryAddCustomer can resend the same request after a
     * refresh, with only the token replaced.
     */
    public void addCustomer(String token, String customerName, String phoneNumber, String city, String email, String salesExecutiveId, String companyName,String cityId,String stateId){
        pendingAction = 0;
        this.token = token;
        this.customerName = customerName;
        this.phoneNumber = phoneNumber;
        this.city = city;
        this.email = email;
        this.salesExecutiveId = salesExecutiveId;
        this.companyName=companyName;
        this.cityId=cityId;
        this.stateId=stateId;
        if (Utility.isNetworkAvailable()) {
            view.showLoading(true);
            // The request runs on the io scheduler and the reply arrives on the main thread, so
            // the view callbacks run on the UI thread.
            networkCalls.addCustomer(this.token,this.customerName,this.phoneNumber,this.city, this.email, this.salesExecutiveId, this.companyName,this.cityId,this.stateId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(addCustomerObserver());
        } else {
            showNoInternet();
        }
    }

    public final Observer<Addcustomer> addCustomerObserver(){
        return new Observer<Addcustomer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Addcustomer customer) {
                // Branches on the result string. "success" and "exists" show the result and pass
                // the record to the view. "error" with the exact message "Signature has expired."
                // only sets tokenExpired, so onComplete can refresh. Any other "error" shows the
                // result, and any other value shows the generic error.
                if(customer.getResponse().getResult().equals("success")){
                    view.showMessage(customer.getResponse().getResult());
                    view.showCustomer(customer);
                }
                else if(customer.getResponse().getResult().equals("exists")){
                    view.showMessage(customer.getResponse().getResult());
                    view.showDuplicate(customer);
                }
                else if(customer.getResponse().getResult().equals("error")) {

                    if(customer.getResponse().getMessage()!=null && customer.getResponse().getMessage().equals("Signature has expired.")){
                        tokenExpired = true;
                    }
                    else {
                    view.showMessage(customer.getResponse().getResult());
                    }
                }else{
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception)e);
            }

            @Override
            public void onComplete() {
                // clear disposes and removes every subscription held in the container, not just
                // this one.
                disposables.clear();
                // Runs after onNext: an expired token triggers a refresh, otherwise the push token
                // is sent only when prefs.getUserUuid() is non-empty.
                if (tokenExpired) {
                    refreshToken();
                } else {
                    if (!prefs.getUserUuid().isEmpty()) {
                        sendPushToken();
                    }
                }
            }
        };
    }


    public final Observer<Refreshtocken> refreshTokenObserver(){
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshtocken) {
                // A reply without an access token leaves tokenExpired true, so onComplete skips
                // the retry and the generic error is shown instead.
                if (refreshtocken != null && refreshtocken.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(refreshtocken.getAccess());
                } else {
                    showGenericError();
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception)e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                    // onComplete follows onNext, so the new bearer token is already saved in prefs
                    // when retryAddCustomer reads it.
                    if (!tokenExpired) {
                    retryAddCustomer();
                }
            }
        };
    }

    /**
     * Uses the refresh token saved in prefs. When offline, the no-internet error is shown and the
     * stored request is not resent.
     */
    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.showLoading(true);
            networkCalls.refreshToken(prefs.getRefreshToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(refreshTokenObserver());
        } else {
            showNoInternet();
        }
    }

    public void retryAddCustomer() {
        if (pendingAction == 0) {
            // Only the token comes from prefs; every other field is what the last addCustomer call
            // stored.
            addCustomer(prefs.getBearerToken(), customerName, phoneNumber, city, email, salesExecutiveId, companyName,cityId,stateId);
        } else {
            sendPushToken();
        }
    }


    public final void sendPushToken(){
        pendingAction = 0;
        // When offline, nothing is sent and the view gets neither a loading state nor an error.
        if (Utility.isNetworkAvailable()) {
            networkCalls.savePushToken(prefs.getBearerToken(),
                    Prefs.getInstance().getUserUuid(),
                    Utility.getAndroidId(),
                    prefs.getPushToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pushTokenObserver());
        }
    }
    public final Observer<NotificationResponse> pushTokenObserver() {
        return new Observer<NotificationResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(NotificationResponse pushToken) {
                // Only success is logged; any other result is ignored without telling the view.
                if (pushToken.getResponse().getResult().equals("success")) {
                    Log.debug("PUSH TOKEN", "token send successfully");
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed push-token request shows its error on the same add-customer view
                // through handleError.
                handleError((Exception)e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
            }
        };
    }

}

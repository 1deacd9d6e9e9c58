/*
 * Saves a customer session to the server and then registers the device's push token. If the server
 * reports an expired signature, it refreshes the bearer token and repeats the request. saveSession
 * stores its arguments in fields and sets pendingAction, so that once refreshToken has written a
 * new bearer token into Prefs, retryPendingAction can replay the same request with that token.
 * Each request runs on the io scheduler and delivers results on the main thread to an observer.
 * Each observer adds its disposable to the shared CompositeDisposable and clears it on completion.
 * initialize, setView and resetDisposables must run before any request, since the request paths
 * use networkCalls, prefs, view and disposables directly.
 */
package com.dortevel.bridgesmart.product;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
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

public class SaveSessionPresenter implements SaveSessionContract.Presenter {

    /**
     * Set by the save observer when the server's message is "Signature has expired." and read on
     * completion to choose between a refresh and the push-token call. It is cleared only when a
     * refresh returns an access token.
     */
    public boolean tokenExpired = false;
    // Request to repeat after a token refresh: 0 = save session, 1 = send push token
    public int pendingAction = -1;

    public SaveSessionContract.View view;
    public NetworkCalls networkCalls;
    public CompositeDisposable disposables;
    public Prefs prefs;

    /**
     * Kept so that retryPendingAction can resend the same session. On a retry the token argument
     * is replaced by the bearer token then stored in Prefs.
     */
    public  String token;
    public  String customerId;
    public  String salesExecutiveId;
    public  String sessionId;
    public  String sessionJson;

    public void resetDisposables() {
        disposables = new CompositeDisposable();
    }

    public void setView(SaveSessionContract.View view) {
        this.view = view;
    }

    /**
     * A null exception or any type other than SocketTimeoutException yields the generic message.
     * The progress indicator is hidden before the failure is reported to the view.
     */
    public void handleError(Exception e){
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.showProgress(false);

        if(e != null){
            if(e instanceof SocketTimeoutException){
                message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);

            }
        }

        view.onSaveFailed(message);
    }

    public void saveSession(String token, String customerId, String salesExecutiveId, String sessionId, String sessionJson) {
        // Recorded before the network check, so a later token refresh replays this save even if
        // the first attempt went through another path.
        pendingAction = 0;

        this.token = token;
        this.customerId = customerId;
        this.salesExecutiveId = salesExecutiveId;
        this.sessionId = sessionId;
        this.sessionJson = sessionJson;

        if (Utility.isNetworkAvailable()){
            view.showProgress(true);
            // Subscribes with a new save observer. Its onNext and onComplete decide whether a
            // refresh, a push-token call or nothing follows.
            networkCalls.saveSession(this.token,this.customerId,this.salesExecutiveId,this.sessionId,this.sessionJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createSaveSessionObserver());
        }else{
            showNoInternet();
        }
    }

    public void showGenericError(){
        view.showProgress(false);
        view.onSaveFailed(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    public void showNoInternet() {
        view.showProgress(false);
        view.onSaveFailed(BridgeSmartApplication.getInstance().getResources().getString(R.string.internet_not_available));
    }

    public final Observer<NotificationResponse> createPushTokenObserver(){
        return new Observer<NotificationResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(NotificationResponse response) {

                // Only a "success" result is logged. Any other result is ignored without telling
                // the view.
                if (response.getResponse().getResult().equals("success")) {
                    Log.debug("PUSH TOKEN","token send successfully");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Push-token failures go through the same handler, so they reach the view as a
                // failed save.
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                // clear disposes every subscription still held in the shared composite, not just
                // this one.
                disposables.clear();
            }
        };
    }

    /**
     * Uses the refresh token stored in Prefs. With no network, the view gets the no-internet
     * message and nothing is retried.
     */
    public final void refreshToken(){
        if (Utility.isNetworkAvailable()){
            view.showProgress(true);
            networkCalls.refreshToken(prefs.getRefreshToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createRefreshTokenObserver());
        }else{
            showNoInternet();
        }
    }

    public final Observer<Refreshtocken> createRefreshTokenObserver(){
        return new Observer<Refreshtocken>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Refreshtocken refreshtocken) {
                // A valid access token becomes the new bearer token, and clearing the flag lets
                // onComplete replay the pending action.
                if(refreshtocken != null && refreshtocken.getAccess() != null) {
                    tokenExpired = false;
                    prefs.putBearerToken(refreshtocken.getAccess());
                }else{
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
                // If onNext got no access token, the flag stays true and nothing is retried. An
                // error skips onComplete altogether.
                if (!tokenExpired){
                    retryPendingAction();
                }
            }
        };
    }

    /**
     * Only 0 and 1 trigger a call. The initial -1, or any other value, does nothing.
     */
    public void retryPendingAction(){
        switch (pendingAction){
            case 0: {
                saveSession(prefs.getBearerToken(),customerId,salesExecutiveId,sessionId,sessionJson);
                break;

            }  case 1: {
                sendPushToken();
                break;

            }
        }


    }

    public final Observer<SaveSessionData> createSaveSessionObserver(){
        return new Observer<SaveSessionData>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(SaveSessionData response) {

                // On "success" the view gets both the result string and the full response. On
                // "error" with the exact expired-signature message, only the flag is set and the
                // view hears nothing. Any other "error" passes just the result string, and any
                // other result shows the generic error.
                if(response.getResponse().getResult().equals("success")) {
                    view.onSessionSaveResponse(response.getResponse().getResult());
                    view.onSessionSaved(response);
                }else {
                    if (response.getResponse().getResult().equals("error")) {
                        if (response.getResponse().getMessage() != null && response.getResponse().getMessage().equals("Signature has expired.")) {
                            tokenExpired = true;
                        } else {
                            view.onSessionSaveResponse(response.getResponse().getResult());
                        }
                    } else {
                        showGenericError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {

                disposables.clear();
                // Example: the server answers "error" / "Signature has expired.", so refreshToken
                // runs here. Its observer stores the new access token, then retryPendingAction
                // calls saveSession again. On success, this branch sends the push token.
                if (tokenExpired){
                    refreshToken();
                }else {
                    // The push token is sent only when Prefs holds a non-empty one.
                    if (!prefs.getPushToken().isEmpty()){
                        sendPushToken();
                    }
                }
            }
        };
    }

    /**
     * Setting 1 makes a later refresh repeat this call instead of the save. Offline, nothing is
     * sent and no progress or message is shown.
     */
    public final void sendPushToken(){
        pendingAction = 1;
        if(Utility.isNetworkAvailable()){
            networkCalls.savePushToken(prefs.getBearerToken(),Prefs.getInstance().getUserUuid(), Utility.getAndroidId(),prefs.getPushToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createPushTokenObserver());
        }
    }

    public void initialize(){
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }
}

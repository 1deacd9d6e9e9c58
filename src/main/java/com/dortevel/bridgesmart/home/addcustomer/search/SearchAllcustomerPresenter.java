/*
 * Runs a free-text customer search for one sales executive and shows the matches in a view.
 * search() stores the id and query, ignores queries of three characters or fewer, and otherwise
 * subscribes customerListObserver on an io thread, with results on the main thread. An expired
 * signature in the response triggers a token refresh when the stream completes, and a successful
 * refresh calls retry() to repeat the stored search with the new bearer token. A completed search
 * without expiry sends the push token when a user uuid is stored. The three observers share one
 * CompositeDisposable, the signatureExpired flag and pendingAction.
 */
package com.dortevel.bridgesmart.home.addcustomer.search;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.NotificationResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.customerlist.CustomerList;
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

/**
 * Presenter for the free-text search among a sales executive's customers. It keeps the last id
 * and query so retry() can repeat the request after a token refresh. init() and initDisposables()
 * must run before search(), or the network call and the subscription hit null fields.
 */
public class SearchAllcustomerPresenter implements SearchAllCustomerContract.Presenter {

    private NetworkCalls networkCalls;
    private SearchAllCustomerContract.View view;
    private CompositeDisposable disposables;
    /**
     * Shared between observers: customerListObserver sets it on an expired signature, and only a
     * refresh that returns an access value clears it.
     */
    private boolean signatureExpired = false;
    private Prefs prefs;
    /**
     * Last query and id passed to search(), kept so retry() can resend them.
     */
    private String query;
    private String salesExecutiveId;

    private static final int ACTION_CUSTOMER_LIST = 0;
    private static final int ACTION_SEND_PUSH_TOKEN = 1;

    /**
     * Holds -1 until the first request, so an early retry() matches neither action and does
     * nothing.
     */
    private int pendingAction = -1;

    public void setView(SearchAllCustomerContract.View view) {

        this.view = view;
    }

    /**
     * Falls back to the generic text for null or for any error that is not a
     * SocketTimeoutException, after switching loading off.
     */
    public void handleError(Exception e) {

        String errorMessage = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setLoading(false);

        if (e != null && e instanceof SocketTimeoutException) {
            errorMessage = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }

        view.showError(errorMessage);
    }


    /**
     * token is used only for this request. retry() passes prefs.getBearerToken() in its place.
     */
    public void search(String token, String salesExecutiveId, String query) {
        // pendingAction and the stored id and query are updated before the length check. A retry
        // therefore uses the latest input, even when it was too short to send. query must not be
        // null.
        pendingAction = ACTION_CUSTOMER_LIST;
        this.salesExecutiveId = salesExecutiveId;
        this.query = query;
        // only search once more than three characters are entered
        if (query.length() <= 3) {
            // Example: "abc" has length 3, so the method returns here with no request and no
            // change to loading, while "abcd" is sent. Because retry() reuses the stored query, a
            // retry after the text has been shortened also stops here.
            return;
        }
        if (Utility.isNetworkAvailable()) {
            // Loading is not switched off here after a successful result; it stays on through an
            // expired-signature refresh and retry.
            view.setLoading(true);
            networkCalls.searchCustomers(token, this.salesExecutiveId, query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(customerListObserver());
        } else {
            showNoInternet();
        }

    }

    public void init() {
        this.networkCalls = new NetworkCalls();
        this.prefs = Prefs.getInstance();
    }

    /**
     * Observer that handles the customer list response
     */
    public Observer<CustomerList> customerListObserver() {
        return new Observer<CustomerList>() {

            @Override
            public void onNext(CustomerList customerResponse) {
                // getResponse() and getResult() must be non-null; the match is case-sensitive, and
                // any result other than "success" or "error" shows the generic error.
                if (customerResponse.getResponse().getResult().equals("success")) {
                    view.showMessage(customerResponse.getResponse().getResult());
                    view.showCustomers(customerResponse);

                } else if (customerResponse.getResponse().getResult().equals("error")) {
                    // The message must match exactly; any other error message is shown through
                    // showMessage, which passes the result text "error" and not the message.
                    if (customerResponse.getResponse().getMessage() != null && customerResponse.getResponse().getMessage().equals("Signature has expired.")) {
                        // token is refreshed once the stream completes
                        signatureExpired = true;

                    } else {
                        view.showMessage(customerResponse.getResponse().getResult());
                    }
                } else {
                    showGenericError();
                }

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onError(Throwable error) {
                // onComplete does not follow onError, so after a failed search there is no refresh
                // and no push-token send.
                handleError((Exception) error);
            }


            @Override
            public void onComplete() {
                // clear() disposes every subscription in the shared set, so any other request from
                // this presenter that is still in flight is cancelled as well.
                disposables.clear();
                // A pending token refresh takes precedence over sending the push token. The push
                // token is only sent when prefs.getUserUuid() is non-empty, and that call must not
                // return null.
                if (signatureExpired) {
                    refreshToken();
                } else if (!prefs.getUserUuid().isEmpty()) {
                    sendPushToken();
                }

            }
        };
    }

    /**
     * Each call replaces the set, and later onSubscribe calls add to the new one.
     */
    public void initDisposables() {
        this.disposables = new CompositeDisposable();
    }

    public void showGenericError() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }


    public void showNoInternet() {
        view.setLoading(false);
        view.showError(BridgeSmartApplication.getInstance().getResources().
                getString(R.string.internet_not_available));
    }

    /**
     * Observer that handles the Push Token response
     */
    public Observer<NotificationResponse> pushTokenObserver() {
        return new Observer<NotificationResponse>() {

            @Override
            public void onNext(NotificationResponse notificationResponse) {
                // Only a success is logged; any other result reaches neither the view nor the log.
                if (notificationResponse.getResponse().getResult().equals("success")) {
                    Log.debug("PUSH TOKEN", "token send successfully");
                }
            }


            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }


            @Override
            public void onError(Throwable error) {
                // A failed push-token call takes the same error path as a failed search, so the
                // user sees an error message.
                handleError((Exception) error);
            }


            @Override
            public void onComplete() {
                disposables.clear();
            }
        };
    }

    /**
     * Reached only from customerListObserver.onComplete; when offline, signatureExpired stays true
     * and no retry follows.
     */
    private void refreshToken() {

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

    /**
     * Observer that handles the token refresh response
     */
    public Observer<Refreshtocken> refreshTokenObserver() {
        return new Observer<Refreshtocken>() {
            @Override
            public void onNext(Refreshtocken refreshtockenResponse) {
                // A null response or null access value leaves signatureExpired true, so the failed
                // request ends with the generic error and is not retried.
                if (refreshtockenResponse != null && refreshtockenResponse.getAccess() != null) {
                    signatureExpired = false;
                    prefs.putBearerToken(refreshtockenResponse.getAccess());
                } else {
                    showGenericError();
                }
            }


            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }


            @Override
            public void onError(Throwable error) {
                handleError((Exception) error);
            }


            @Override
            public void onComplete() {
                disposables.clear();
                // Retrying only after the flag has cleared prevents a resend with the old token,
                // which would expire again and loop.
                if (!signatureExpired) {
                    retry();
                }
            }
        };
    }


    /**
     * A list retry passes the refreshed bearer token in place of the original token. After
     * sendPushToken(), pendingAction stays ACTION_SEND_PUSH_TOKEN until the next search(), so a
     * retry() in between sends the push token again.
     */
    public void retry() {
        if (pendingAction == ACTION_CUSTOMER_LIST) {
            search(prefs.getBearerToken(), salesExecutiveId, query);
        } else if (pendingAction == ACTION_SEND_PUSH_TOKEN) {
            sendPushToken();
        }
    }

    private void sendPushToken() {

        // Set before the network check, so a later retry() resends the push token even if this
        // attempt was skipped.
        pendingAction = ACTION_SEND_PUSH_TOKEN;

        // No loading state and no offline message here; without a network the send is silently
        // skipped.
        if (Utility.isNetworkAvailable()) {

            networkCalls.savePushToken(prefs.getBearerToken(), Prefs.getInstance().getUserUuid(), Utility.getAndroidId(), prefs.getPushToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pushTokenObserver());


        }
    }

}

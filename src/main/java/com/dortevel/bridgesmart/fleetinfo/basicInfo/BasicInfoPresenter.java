/*
 * Runs the network requests behind the basic-info sheet and reports results to its view. Each load
 * or submit records its kind in pendingAction (1 states, 2 cities, 0 submit) along with its
 * arguments, subscribes on an io thread, observes on the main thread and adds the subscription to
 * a shared CompositeDisposable. When a response reports an expired signature, the observer sets
 * tokenRefreshNeeded and its onComplete starts refreshToken. A successful refresh stores the new
 * bearer token and replays the pending action. Before initialization, a finished states load
 * chains into loadCities for the stored stateId.
 */
package com.dortevel.bridgesmart.fleetinfo.basicInfo;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.City;
import com.dortevel.bridgesmart.bean.CityResponse;
import com.dortevel.bridgesmart.bean.State;
import com.dortevel.bridgesmart.bean.StateResponse;
import com.dortevel.bridgesmart.bean.TokenAuth.Refreshtocken;
import com.dortevel.bridgesmart.bean.addcustomer.Addcustomer;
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

public class BasicInfoPresenter implements BasicInfoContract.Presenter, Constant {
    public NetworkCalls networkCalls;
    public Prefs prefs;
    public BasicInfoContract.View view;
    /**
     * Shared by setStateId, loadCities and submitCustomer; it drives both the automatic city load
     * after states and a retried cities or submit call.
     */
    public String stateId;
    /**
     * Created by createDisposables, which must run before any request, because each observer adds
     * to it in onSubscribe.
     */
    public CompositeDisposable disposables;
    /**
     * Mirrors the fragment's initialDataLoaded; while false, a completed states load requests
     * cities.
     */
    public boolean initialized = false;
    //whether token refresh is needed
    public boolean tokenRefreshNeeded;
    /**
     * Stays -1 until the first request; at -1 retryPendingAction does nothing.
     */
    public int pendingAction = -1;
    /**
     * These keep the last submit's arguments so a retry replays it; the token is read from prefs
     * again.
     */
    public String accessToken;
    public String customerName;
    public String phoneNumber;
    public String cityName;
    public String email;
    public String companyName;
    public String cityId;
    public String customerId;


    public void setView(BasicInfoContract.View view) {
        this.view = view;
    }

    /**
     * A socket timeout gets the connection-timeout text and any other exception the generic one.
     * The view's error snackbar then offers a retry.
     */
    public void handleError(Exception e) {
        String errorMsg = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.showProgress(false);
        if (e instanceof SocketTimeoutException) {
            errorMsg = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showError(errorMsg);
    }

    /**
     * Records cities as the pending action before checking the network, so Retry on the
     * no-internet snackbar repeats this same load. The bearer token is read from prefs on each
     * call.
     */
    public void loadCities(String stateId) {
        this.stateId = stateId;
        pendingAction = 2;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            networkCalls.getCity(prefs.getBearerToken(), stateId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(citiesObserver());
        } else {
            showNoInternetError();
        }
    }

    /**
     * Saves every argument before the network check so a retry can replay the same submit. The
     * sales executive id is read from prefs rather than passed in.
     */
    public void submitCustomer(String token,String customerName,String phoneNumber,String cityName,String email,String company,String cityId,String stateId,String customerId) {
        pendingAction = 0;
        this.accessToken = token;
        this.customerName = customerName;
        this.phoneNumber = phoneNumber;
        this.cityName = cityName;
        this.email = email;
        this.companyName = company;
        this.cityId = cityId;
        this.stateId = stateId;
        this.customerId = customerId;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            networkCalls.updateCustomerDetail(accessToken, prefs.getSalesExecutiveId(), customerName, phoneNumber, cityName, email, companyName, cityId, stateId,customerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(submitObserver());
        } else {
            showNoInternetError();
        }
    }

    public final Observer<Addcustomer> submitObserver() {
        return new Observer<Addcustomer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Addcustomer response) {
                // Checked in this order: a null message shows the generic error; a "success"
                // result shows the message and closes the sheet; the expired-signature message
                // only flags a token refresh; any other non-empty message is shown as a toast; an
                // empty message falls through to the generic error.
                if (response.getResponse().getMessage() != null) {
                    if (response.getResponse().getResult().equals("success")) {
                        view.showMessageAndDismiss(response.getResponse().getMessage());
                        return;
                    } else if (response.getResponse().getMessage() != null && response.getResponse().getMessage().equals("Signature has expired.")) {
                        tokenRefreshNeeded = true;
                        return;
                    } else if (response.getResponse().getMessage() != null && !response.getResponse().getMessage().isEmpty()) {
                        view.showMessage(response.getResponse().getMessage());
                        return;
                    }

                }
                showGenericError();
            }

            @Override
            public void onError(Throwable e) {
                handleError((Exception) e);
            }

            @Override
            public void onComplete() {
                // clear disposes and removes the finished subscriptions but keeps the container
                // usable for a refresh or retry that may follow.
                disposables.clear();
                if (tokenRefreshNeeded) {
                    refreshToken();
                }
            }
        };
    }

    /**
     * A null list counts as a failed load.
     */
    public final void onCitiesReceived(ArrayList<City> cities) {
        view.showProgress(false);
        if (cities != null) {
            view.showCities(cities);
        } else {
            showGenericError();
        }
    }

    public void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public final void onStatesReceived(ArrayList<State> states) {
        view.showProgress(false);
        if (states != null) {
            view.showStates(states);
        } else {
            // A null list counts as a failed load, as with cities.
            showGenericError();
        }
    }

    public void loadStates() {
        // Marks states as pending first, so a retry after no internet or an expired token reloads
        // them.
        pendingAction = 1;
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
            networkCalls.getState(prefs.getBearerToken(), "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(statesObserver());
        } else {
            showNoInternetError();
        }
    }

    public void createDisposables() {
        disposables = new CompositeDisposable();
    }

    /**
     * Unlike clear, dispose leaves the container unusable: any subscription added to it later is
     * disposed at once.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void showGenericError() {
        view.showProgress(false);
        // The snackbar's Retry replays whatever pendingAction holds.
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong));
    }

    public void showNoInternetError() {
        view.showProgress(false);
        view.showError(BridgeSmartApplication.getInstance().getString(R.string.internet_not_available));
    }

    /**
     * Uses the stored refresh token; refreshTokenObserver handles the result.
     */
    public final void refreshToken() {
        if (Utility.isNetworkAvailable()) {
            view.showProgress(true);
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
            public void onNext(Refreshtocken response) {
                // A response without an access token leaves tokenRefreshNeeded set, so onComplete
                // does not retry.
                if (response != null && response.getAccess() != null) {
                    tokenRefreshNeeded = false;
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
                // Replays the request that hit the expired token, which reads the new bearer token
                // from prefs.
                if (!tokenRefreshNeeded) {
                    retryPendingAction();
                }
            }
        };
    }


    /**
     * A submit is replayed with the arguments saved at the last submitCustomer call and the token
     * prefs now holds.
     */
    public void retryPendingAction() {
        // Any other value, including the initial -1, does nothing.
        switch (pendingAction) {
            case 1:
                loadStates();
                break;
            case 2:
                loadCities(stateId);
                break;
            case 0:
                submitCustomer(prefs.getBearerToken(),customerName,phoneNumber,cityName,email,companyName,cityId,stateId,customerId);
                break;
        }
    }

    /**
     * Must run before any load or submit: it creates the network client and the prefs handle they
     * use.
     */
    public void init() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public final Observer<StateResponse> statesObserver() {
        return new Observer<StateResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(StateResponse response) {
                // A "success" result passes the state list on; an "error" result with the
                // expired-signature message flags a refresh; anything else, including a null
                // message, shows the generic error.
                if (response.getResponse().getResult().equals("success")) {
                    onStatesReceived(response.getStateList().getStates());
                } else if (response.getResponse().getResult().equals("error") && response.getStateList().getMessage() != null && response.getStateList().getMessage().equals("Signature has expired.")) {
                    // Only flags the refresh; onComplete starts it.
                    tokenRefreshNeeded = true;
                }
                else {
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
                // An expired token is refreshed and the states are loaded again. Otherwise this
                // runs after any onNext outcome, including an error status, but only before
                // initialization and with a non-empty stateId.
                if (tokenRefreshNeeded) {
                    refreshToken();
                } else if (!initialized && stateId != null && !stateId.isEmpty()) {
                    loadCities(stateId);
                }
            }
        };
    }

    public final Observer<CityResponse> citiesObserver() {
        return new Observer<CityResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(CityResponse response) {
                // Handles results the same three ways as the states observer.
                if (response.getResponse().getResult().equals("success")) {
                   onCitiesReceived(response.getCityList().getCities());
                } else if (response.getResponse().getResult().equals("error") && response.getCityList().getMessage() != null && response.getCityList().getMessage().equals("Signature has expired.")) {
                    tokenRefreshNeeded = true;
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
                // Unlike the states observer, nothing is chained here when the token is still
                // valid.
                if (tokenRefreshNeeded) {
                    refreshToken();
                }
            }
        };
    }
}

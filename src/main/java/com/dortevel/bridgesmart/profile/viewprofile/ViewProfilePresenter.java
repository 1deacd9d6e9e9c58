/*
 * Loads the user's profile for the view screen and recovers from an expired bearer token.
 * fetchProfile runs over RxJava on the io scheduler and reports to the view on the main thread.
 * When the server reports "Signature has expired.", signatureExpired is set, and onComplete calls
 * refreshToken. After the new access token is stored, the profile is fetched again. attachView,
 * initDisposables and initDependencies must run before fetchProfile, since all four fields are
 * used directly.
 */
package com.dortevel.bridgesmart.profile.viewprofile;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.NetworkCalls;
import com.dortevel.bridgesmart.bean.ProfileResponse;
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

public class ViewProfilePresenter implements ViewProfileContract.Presenter{
    public CompositeDisposable disposables;
    public Prefs prefs;
    public NetworkCalls networkCalls;
    public ViewProfileContract.View view;


    //vars for handling token refresh process
    public boolean signatureExpired = false;

    public void attachView(ViewProfileContract.View view) {
        this.view=view;

    }

    /**
     * Hides loading and routes the message through showError, so the user always gets a Retry
     * action. A timeout gets its own text; anything else, including null, gets the generic one.
     */
    public void showException(Exception e) {
        String message = BridgeSmartApplication.getInstance().getString(R.string.something_went_wrong);
        view.setLoading(false);
        if (e != null && e instanceof SocketTimeoutException) {
            message = BridgeSmartApplication.getInstance().getString(R.string.connection_timeout);
        }
        view.showError(message);
    }

    public void initDependencies() {
        networkCalls = new NetworkCalls();
        prefs = Prefs.getInstance();
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    public void disposeAll() {
        if (disposables != null) {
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

    public void fetchProfile() {
        if (Utility.isNetworkAvailable()) {
            view.setLoading(true);
            // Reads the bearer token from prefs on every call, so a refetch after a refresh uses
            // the new token.
            networkCalls.getProfile(prefs.getBearerToken(), prefs.getUserUuid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(profileObserver());
        } else {
            showNoInternetError();
        }
    }


    public final Observer<ProfileResponse> profileObserver() {
        return new Observer<ProfileResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ProfileResponse profileResponse) {
                // "success" hands the profile to the view, which also hides the loader. "error"
                // with the expired-signature text sets the flag, and any other "error" shows the
                // generic message. Any other result string leaves the view unchanged.
                if (profileResponse.getResponse().getResult().equals("success")) {
                    view.showProfile(profileResponse.getProfileData());
                } else if (profileResponse.getResponse().getResult().equals("error")) {
                    if (profileResponse.getResponse().getMessage() != null &&
                            profileResponse.getResponse().getMessage().equals("Signature has expired.")) {
                        signatureExpired = true;
                    } else {
                        showGenericError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showException((Exception) e);
            }

            @Override
            public void onComplete() {
                // clear keeps the composite usable for the refresh call. onComplete does not run
                // after onError, so a failed request never triggers a refresh.
                disposables.clear();
                if (signatureExpired)
                    refreshToken();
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
            public void onNext(Refreshtocken refreshtocken) {

                // On success the flag is cleared and the bearer token replaced. A missing token
                // shows the generic error and keeps the flag set, which blocks the refetch.
                if (refreshtocken != null && refreshtocken.getAccess() != null) {
                    signatureExpired = false;
                    prefs.putBearerToken(refreshtocken.getAccess());
                } else
                    showGenericError();
            }

            @Override
            public void onError(Throwable e) {
                showException((Exception) e);
            }

            @Override
            public void onComplete() {
                disposables.clear();
                // Example: fetch is rejected as expired, the flag becomes true, and refreshToken
                // runs. A new token sets the flag false, and retryFetchProfile fetches once more
                // with that token.
                if (!signatureExpired)
                    retryFetchProfile();
            }
        };
    }

    public void retryFetchProfile() {
        fetchProfile();
    }


}

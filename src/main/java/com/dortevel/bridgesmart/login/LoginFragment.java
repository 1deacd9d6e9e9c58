/*
 * Runs the login screen: it validates the typed email and password, shows problems as snackbars,
 * and hands valid input to LoginPresenter, binding itself as the presenter's LoginContract.View.
 * On success, when the network is up, it starts a chain of Retrofit calls that cache reference
 * data in the local database: launch data first, then states followed by cities, with brands and
 * their patterns alongside. Because enqueue returns at once, HomeActivity opens and this activity
 * finishes without waiting for that data. The presenter is created in onCreateView and disposed in
 * onDestroyView, and a single snackbar field is replaced whenever a message is shown.
 */
package com.dortevel.bridgesmart.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.bean.CityResponses.Citydata;
import com.dortevel.bridgesmart.bean.StateResponses.Statedata;
import com.dortevel.bridgesmart.bean.brand.Brandlisting;
import com.dortevel.bridgesmart.bean.brand.Pattern;
import com.dortevel.bridgesmart.bean.launch.DetailStep1;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep4;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep5;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep6;
import com.dortevel.bridgesmart.bean.launch.FilterDataStep7;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep4;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep5;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep6;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep7;
import com.dortevel.bridgesmart.bean.launch.LaunchData;
import com.dortevel.bridgesmart.bean.launch.SubcategoryStep2;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.login.proceed_email_verify_BottomSheet.LoginVerifyFragment;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Rules;
import com.dortevel.bridgesmart.util.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements LoginContract.View, View.OnClickListener {
    private EditText emailField;
    private EditText passwordField;
    private TextView otpButton;
    private MaterialButton loginButton;
    private FrameLayout progressView;
    /**
     * Holds the one snackbar on screen. Every path that shows a message first dismisses it if it
     * is shown or queued, so messages replace each other rather than stack.
     */
    private Snackbar snackbar;
    /**
     * Built only when null in initPresenter, so a repeated onCreateView on the same fragment keeps
     * this presenter and just binds the new view to it.
     */
    private LoginPresenter presenter;
    private BridgeSmartDatabaseHandler databaseHandler;
    private Prefs prefs;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        prefs = Prefs.getInstance();

        otpButton = rootView.findViewById(R.id.proceed_via_otp_text_button);
        emailField = rootView.findViewById(R.id.login_email_edit_text);
        passwordField = rootView.findViewById(R.id.login_password_edit_text);
        loginButton = rootView.findViewById(R.id.login_button);
        progressView = rootView.findViewById(R.id.progress_bar_view);
        otpButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The fetch callbacks below write their rows through this handler, so it must exist before
        // onLoginSucceeded can run.
        databaseHandler = new BridgeSmartDatabaseHandler(getActivity());

        initPresenter();
        return rootView;
    }

    @Override
    public void onLoginSucceeded() {

        // Without a network the reference data is simply not fetched, and the user still moves on
        // to HomeActivity.
        if (Utility.isNetworkAvailable())
        fetchLaunchData();
        setLoading(false);
        Log.info("Login", "LoginSucessfull");

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("Login", "LoginScreen");
        startActivity(intent);
        // Because the login activity is finished, going back from HomeActivity does not return to
        // this screen.
        getActivity().finish();
    }

    void validateAndLogin() {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (email.isEmpty()) {
            if (snackbar != null && snackbar.isShownOrQueued()) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(emailField, R.string.empty_email, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getContext());
            snackbar.show();
        } else if (!Rules.isValidEmail(email)) {
            if (snackbar != null && snackbar.isShownOrQueued()) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(emailField, R.string.invalid_email, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getContext());
            snackbar.show();
        } else if (password.isEmpty()) {
            if (snackbar != null && snackbar.isShownOrQueued()) {
                snackbar.dismiss();
            }

            // Snackbar.make uses the view only to find a parent container, so anchoring to
            // emailField places this password message the same way as the others.
            snackbar = Snackbar.make(emailField, R.string.empty_password, Snackbar.LENGTH_SHORT);
            Utility.styleSnackbar(snackbar, getContext());
            snackbar.show();
        } else {
               Log.info("lskfjdsjfdsj",prefs.getBearerToken());
            // The first argument is prefs.getBearerToken() and the last is the fixed "1". The form's
            // email and password go in between.
            presenter.login(prefs.getBearerToken(),email, password, "1");
        }
    }

    /**
     * The presenter's disposables and dependencies are set up before setView. setView runs on
     * every call, so the presenter always points at the current fragment.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter();
            presenter.initDisposables();
            presenter.initDependencies();
        }

        presenter.setView(this);
    }

    /**
     * The launch data must succeed before anything else is fetched. A failure or a non-success
     * response is only logged, and states, cities and brands are then never requested. The second
     * argument is a fixed "123", sent along with the bearer token from prefs.
     */
    private void fetchLaunchData() {

        Api.getRetrofit()
                .create(BridgeStoneApi.class)
                .launchData(prefs.getBearerToken(),"123")
                .enqueue(new Callback<LaunchData>() {
                    @Override
                    public void onFailure(Call<LaunchData> call, Throwable t) {
                        Log.warning("TAG", "onFailure: "+t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<LaunchData> call, Response<LaunchData> response) {
                        if (response.isSuccessful()) {

                            Log.warning("TAG", "onResponse 0: "+response.body().toString());
                            LaunchData launchData = response.body();
                            // The launch data is written before the next requests are enqueued, so
                            // these tables are filled first even though the later calls are
                            // asynchronous.
                            saveLaunchData(launchData);
                            // fetchStates and fetchBrands are enqueued back to back and may
                            // complete in either order. Only cities wait, and they wait for
                            // states.
                            fetchStates();
                            fetchBrands();
                        }
                        else Log.warning("TAG", "response fail 0: "+response.body());
                    }
                });
    }

//opens the e-mail verification dialog for the entered address
    public void showVerifyDialog()
    {
        // The typed address travels to the dialog as the "Email" argument. It is read when this
        // runs, after onClick has checked that it is non-empty and valid.
        Bundle bundle = new Bundle();
        bundle.putString("Email",emailField.getText().toString());
        LoginVerifyFragment newFragment = LoginVerifyFragment.newInstance();
        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getSupportFragmentManager(), "LoginVerifyFragmentDialog");
    }


    /**
     * Requests the state list with an empty second argument, inserts each state one by one, and
     * only then calls fetchCities, so cities are fetched only after a successful state response.
     * An empty list inserts nothing but still moves on to cities.
     */
    private void fetchStates() {

        Api.getRetrofit()
                .create(BridgeStoneApi.class)
                .getState(prefs.getBearerToken(),"")
                .enqueue(new Callback<Statedata>() {
                    @Override
                    public void onFailure(Call<Statedata> call, Throwable t) {
                        Log.warning("TAG", "onFailure: "+t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<Statedata> call, Response<Statedata> response) {
                        if (response.isSuccessful()) {

                            Log.warning("TAG", "onResponse 0: "+response.body().toString());
                            Statedata stateData = response.body();

                            for (int i=0;i<stateData.getData().getStateData().size();i++)
                            {
                                databaseHandler.insertState(stateData.getData().getStateData().get(i));
                            }
                            fetchCities();
                        }
                        else Log.warning("TAG", "response fail 0: "+response.body());
                    }
                });
    }

    /**
     * Last link of the states chain: it inserts each city and starts no further request. Failures
     * are only logged.
     */
    private void fetchCities() {

        Api.getRetrofit()
                .create(BridgeStoneApi.class)
                .getCities(prefs.getBearerToken(),"")
                .enqueue(new Callback<Citydata>() {
                    @Override
                    public void onFailure(Call<Citydata> call, Throwable t) {
                        Log.warning("TAG", "onFailure: "+t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<Citydata> call, Response<Citydata> response) {
                        if (response.isSuccessful()) {

                            Log.warning("TAG", "onResponse 0: "+response.body().toString());
                            Citydata cityData = response.body();

                            for (int i=0;i<cityData.getData().getCityData().size();i++)
                            {
                                databaseHandler.insertCity(cityData.getData().getCityData().get(i));
                            }
                        }
                        else Log.warning("TAG", "response fail 0: "+response.body());
                    }
                });
    }

    /**
     * For each brand, the brand row is inserted first. Then one Pattern is inserted per entry in
     * its pattern list, built from the pattern's id, the parent brand's id and the pattern's name,
     * so each pattern row carries its brand. A brand with two patterns yields one
     * insertListingBrand call and two insertPattern calls.
     */
    private void fetchBrands() {

        Api.getRetrofit()
                .create(BridgeStoneApi.class)
                .getBrandPatternList(prefs.getBearerToken(),"")
                .enqueue(new Callback<Brandlisting>() {
                    @Override
                    public void onFailure(Call<Brandlisting> call, Throwable t) {
                        Log.warning("TAG", "onFailure: "+t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<Brandlisting> call, Response<Brandlisting> response) {
                        if (response.isSuccessful()) {
                            Log.warning("TAG", "onResponse 0: "+response.body().toString());
                            Brandlisting brandlisting = response.body();

                            for (int i=0;i<brandlisting.getData().getListing().size();i++)
                            {
                                databaseHandler.insertListingBrand(brandlisting.getData().getListing().get(i));

                                for (int j=0;j<brandlisting.getData().getListing().get(i).getPattern().size();j++) {
                                    databaseHandler.insertPattern(new Pattern(brandlisting.getData().getListing().get(i).getPattern().get(j).getPatternId(),
                                            brandlisting.getData().getListing().get(i).getBrandId(),
                                            brandlisting.getData().getListing().get(i).getPattern().get(j).getName()
                                    ));
                                }
                                Log.info("branddata","kjk"+brandlisting.getData().getListing().get(i).getName());
                            }


                        }
                        else Log.warning("TAG", "response fail 0: "+response.body());
                    }
                });
    }

    /**
     * Sorts each filter group by its level string into four table sets: "1" to Step4, "2" to
     * Step5, "3" to Step6 and "4" to Step7. Each group's own row goes in first, then one row per
     * filter name, so a level "2" group with three names gives one insertFilterDataStep5 call and
     * three insertFilterNameStep5 calls. The match is exact string equality, so any other level,
     * such as "5" or "01", is stored nowhere.
     */
    private void  saveLaunchData(LaunchData launchData) {
        Log.info("Login", "LaunchData");
        for (int i=0;i<launchData.getFilterData().size();i++)
        {
            if (launchData.getFilterData().get(i).getLevel().equals("3"))
            {
                databaseHandler.insertFilterDataStep6(new FilterDataStep6(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(),launchData.getFilterData().get(i).getDescription(),launchData.getFilterData().get(i).getLevel()));
                for (int k = 0;k<launchData.getFilterData().get(i).getFilterName().size();k++) {
                    databaseHandler.insertFilterNameStep6(new FilterNameStep6(launchData.getFilterData().get(i).getFilterName().get(k).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getFilterGroupId(),launchData.getFilterData().get(i).getFilterName().get(k).getName()));
                }
            }
            else if (launchData.getFilterData().get(i).getLevel().equals("1"))
            {
                databaseHandler.insertFilterDataStep4(new FilterDataStep4(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(),launchData.getFilterData().get(i).getDescription(),launchData.getFilterData().get(i).getLevel()));
                for (int k = 0;k<launchData.getFilterData().get(i).getFilterName().size();k++) {
                    databaseHandler.insertFilterNameStep4(new FilterNameStep4(launchData.getFilterData().get(i).getFilterName().get(k).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getFilterGroupId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getName()));
                    Log.info("**productlistmessage",""+launchData.getFilterData().get(i).getFilterName().get(k).getName());
                }
            }
            else if (launchData.getFilterData().get(i).getLevel().equals("2"))
            {
                databaseHandler.insertFilterDataStep5(new FilterDataStep5(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(),launchData.getFilterData().get(i).getDescription(),
                        launchData.getFilterData().get(i).getLevel()));
                for (int k = 0;k<launchData.getFilterData().get(i).getFilterName().size();k++) {
                    databaseHandler.insertFilterNameStep5(new FilterNameStep5(launchData.getFilterData().get(i).getFilterName().get(k).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getFilterGroupId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getName()));
                }
            }
            else if (launchData.getFilterData().get(i).getLevel().equals("4"))
            {
                databaseHandler.insertFilterDataStep7(new FilterDataStep7(launchData.getFilterData().get(i).getId(),
                        launchData.getFilterData().get(i).getName(),launchData.getFilterData().get(i).getDescription(),
                        launchData.getFilterData().get(i).getLevel()));
                for (int k = 0;k<launchData.getFilterData().get(i).getFilterName().size();k++) {
                    databaseHandler.insertFilterNameStep7(new FilterNameStep7(launchData.getFilterData().get(i).getFilterName().get(k).getId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getFilterGroupId(),
                            launchData.getFilterData().get(i).getFilterName().get(k).getName()));
                }
            }
        }

        // Details are stored independently of the filters: each DetailStep1 row, then a
        // SubcategoryStep2 row for each of its subcategories, built from the subcategory's own id,
        // name, image and selected flag.
        for (int i=0;i<launchData.getDetails().size();i++)
        {
            databaseHandler.insertDetail(new DetailStep1(launchData.getDetails().get(i).getId(),
                    launchData.getDetails().get(i).getName(),launchData.getDetails().get(i).getImage(),launchData.getDetails().get(i).isSelected()));

            for (int j=0;j<launchData.getDetails().get(i).getSubcategories().size();j++)
            {
                databaseHandler.insertSubcategory(new SubcategoryStep2(launchData.getDetails().get(i).getSubcategories().get(j).getId(),
                        launchData.getDetails().get(i).getSubcategories().get(j).getName(),launchData.getDetails().get(i).getSubcategories().get(j).getImage(),
                        launchData.getDetails().get(i).getSubcategories().get(j).isSelected()));
            }
        }
    }

    /*
    * On error show a snackbar with a retry action button
    * */
    @Override
    public void showError(String error) {
        // The snackbar is indefinite, so it stays until the retry action is tapped or another
        // message replaces it. Tapping dismisses it and calls presenter.retryLastAction. Unlike
        // showInfo, this does not hide the progress view.
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(emailField, error, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.setAction(R.string.retry,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                presenter.retryLastAction();
            }
        });
        snackbar.show();
    }

    @Override
    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE, so the hidden progress view takes no layout space.
        if (loading) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInfo(String info) {
        // Hides the progress view first, then shows a short snackbar that replaces any current
        // one, including an indefinite error with its retry action.
        setLoading(false);
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(emailField, info, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a snackbar from outliving the view it was anchored to. The
        // presenter is then disposed, and onCreateView reuses the same presenter object if the
        // view is created again.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        presenter.dispose();
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden and both fields lose focus before any button is handled, so the
        // OTP path gets the same treatment as login.
        Utility.hideKeyboard(getActivity());
        emailField.clearFocus();
        passwordField.clearFocus();
        switch (v.getId())
        {
            case R.id.login_button:
                validateAndLogin();
                break;

            case R.id.proceed_via_otp_text_button:
                // The OTP path repeats the email checks of validateAndLogin, empty first and then
                // format, but needs no password. Only a valid address opens the verification
                // dialog.
                if(emailField.getText().toString() != null && !emailField.getText().toString().isEmpty())
                {
                    if (Rules.isValidEmail(emailField.getText().toString()))
                    {
                        showVerifyDialog();
                    }
                    else
                    {
                        if (snackbar != null && snackbar.isShownOrQueued()) {
                            snackbar.dismiss();
                        }

                        snackbar = Snackbar.make(emailField, R.string.invalid_email, Snackbar.LENGTH_SHORT);
                        Utility.styleSnackbar(snackbar, getContext());
                        snackbar.show();
                    }
                }
                else {
                    if (snackbar != null && snackbar.isShownOrQueued()) {
                        snackbar.dismiss();
                    }

                    snackbar = Snackbar.make(emailField, R.string.empty_email, Snackbar.LENGTH_SHORT);
                    Utility.styleSnackbar(snackbar, getContext());
                    snackbar.show();
                }

                break;

            // Other view ids do nothing, since only the two buttons are registered with this
            // listener in onCreateView.
            default:
                break;
        }
    }
}

/*
 * Shows a bottom sheet where the user enters an emailed OTP, backed by LoginVerifyPresenter. On
 * creation it wires up the presenter, reads the email from the arguments and asks for an OTP at
 * once. The proceed button verifies the entered code, and the resend text asks for a new one. The
 * presenter reports back through the view methods, and a successful verification opens
 * HomeActivity and finishes the host activity.
 */
package com.dortevel.bridgesmart.login.proceed_email_verify_BottomSheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.util.Log;
import com.dortevel.bridgesmart.util.Utility;

public class LoginVerifyFragment extends BottomSheetDialogFragment implements LoginVerifyContract.View, View.OnClickListener {

    /**
     * Holds at most one snackbar at a time; each new one first dismisses the previous one if it is
     * still shown or queued.
     */
    public Snackbar snackbar;
    public View rootView;
    public FrameLayout progressBar;
    public EditText otpInput;
    public MaterialButton proceedButton;
    public TextView resendText;
    public LoginVerifyPresenter presenter;
    public String email, otp;
    public Prefs prefs;

    public static LoginVerifyFragment newInstance() {
        return new LoginVerifyFragment();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //initialise objects
        presenter = new LoginVerifyPresenter();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_proceed_via_otp_verify_email, container, false);
        prefs = Prefs.getInstance();

        //init views
        otpInput = rootView.findViewById(R.id.email_otp_container);
        resendText = rootView.findViewById(R.id.login_resend_otp_text);
        proceedButton = rootView.findViewById(R.id.login_otp_proceed_button);
        progressBar = rootView.findViewById(R.id.progress_bar_view);
        proceedButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        // The presenter needs its disposables, view and dependencies set before resendOtp runs
        // below, because that call subscribes and updates the view right away.
        presenter.initDisposables();
        // attach the view
        presenter.setView(this);
        // initialise instance of required classes
        presenter.initDependencies();

        // With no arguments the email stays null, and a missing key gives an empty string. The
        // first OTP request below is sent in either case, while the click handlers send nothing.
        if (getArguments() != null) {
            email = getArguments().getString("Email","");
        }

        // make first network call
        presenter.resendOtp(prefs.getBearerToken(), email);
        return rootView;

    }

    /**
     * Shows a snackbar
     *
     * @param message message to display in snackbar
     */
    @Override
    public void showSnackbar(String message) {


        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }

        // Stays until dismissed, and its retry action reruns whichever request the presenter last
        // recorded.
        snackbar = Snackbar.make(otpInput, message, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.setAction(R.string.retry, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                snackbar.dismiss();
                presenter.retryLastAction();
            }
        });

        snackbar.show();

    }

    /**
     * Toggles the progress bar visibilty to indicate loading
     *
     * @param loading boolean flag with new state of loading
     */
    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void showError(String message) {
        setLoading(false);

        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }

        // Unlike showSnackbar, this one is short and has no retry action.
        snackbar = Snackbar.make(otpInput, message, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the snackbar and disposing the presenter's subscriptions stops pending
        // responses from updating views that are gone.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        presenter.dispose();
    }

    @Override
    public void showSuccessMessage(String message) {
       setLoading(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerifySuccess(String message) {
        setLoading(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Log.info("Email",""+message);

        // Opens the home screen and finishes the host activity, so the fragment must still be
        // attached here; otherwise getActivity() returns null.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(android.view.View v) {

        if (v.getId() == R.id.login_otp_proceed_button) {
            otp = otpInput.getText().toString();
            // Nothing happens without an email. An empty OTP gets a prompt instead of a request,
            // and the mobile number is always sent as an empty string.
            if (email != null && !email.isEmpty()) {
                if (!this.otp.isEmpty()){
                    presenter.verifyOtp(prefs.getBearerToken(), email, "", otpInput.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Please enter OTP.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.login_resend_otp_text) {
            if (email != null && !email.isEmpty()) {
                // Resend uses the current bearer token and resets the presenter's retry target to
                // the resend request.
                presenter.resendOtp(prefs.getBearerToken(), email);
            }
        }
    }
}

/*
 * Shows a bottom sheet that verifies a mobile number by OTP. The number comes from the "MobileNo"
 * argument; the proceed button sends the entered code and the resend text requests a new one, both
 * through ProfileMobileOtpVerificationPresenter. onCreateView builds the presenter, attaches this
 * view and starts the SMS Retriever, whose receiver fills the code field from an incoming SMS.
 * While a 15-second countdown runs, proceed and resend are disabled. onDestroyView disposes the
 * presenter's work and unregisters the receiver.
 */
package com.dortevel.bridgesmart.profile.verifywithmobileotp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.util.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileMobileOtpVerificationFragment
        extends BottomSheetDialogFragment
        implements ProfileMobileOtpVerificationContract.View, View.OnClickListener {
    private MaterialButton proceedButton;
    private TextView resendText, timerText;
    private EditText otpInput;
    private String mobileNo, enteredOtp;
    private FrameLayout progressBar;
    private ProfileMobileOtpVerificationPresenter presenter;
    private View rootView;
    /**
     * Value shown by the countdown: the first tick shows 0:15, each tick lowers it by one, and
     * onFinish sets it to 0.
     */
    private int secondsRemaining = 15;
    private Snackbar snackbar;
    /**
     * Registered in startSmsRetriever and unregistered in onDestroyView; it reaches this
     * fragment's views through its fragment field.
     */
    private MySMSBroadcastReceiver smsReceiver;

    public static ProfileMobileOtpVerificationFragment newInstance() {
        return new ProfileMobileOtpVerificationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        presenter = new ProfileMobileOtpVerificationPresenter();
        rootView = inflater.inflate(R.layout.fragment_profile_mobile_otp_verification, container, false);
        otpInput = rootView.findViewById(R.id.mobile_otp_container);
        timerText = rootView.findViewById(R.id.profile_show_timer_text);
        proceedButton = rootView.findViewById(R.id.profile_otp_proceed_button);
        resendText = rootView.findViewById(R.id.profile_resend_otp_text);
        progressBar = rootView.findViewById(R.id.progress_bar_view);
        // The presenter is fully set up before the click listeners are attached, so no request can
        // start before its disposables, view and dependencies exist.
        presenter.initDisposables();
        presenter.attachView(this);
        presenter.initDependencies();
        proceedButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        // Without arguments or a "MobileNo" entry, mobileNo stays null or empty, and proceed and
        // resend then do nothing.
        if (getArguments() != null) {
            mobileNo = getArguments().getString("MobileNo", "");
        }
        startSmsRetriever();
        return rootView;
    }

    @Override
    public void showRetrySnackbar(String message) {
        // Only one snackbar is kept; an earlier one still shown or queued is dismissed first.
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
        snackbar =
                Snackbar.make(otpInput, message, Snackbar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                presenter.retryLastRequest();
            }
        });
        snackbar.show();
    }

    @Override
    public void showProgress(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        showProgress(false);
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(otpInput, message, Snackbar.LENGTH_SHORT);
        Utility.styleSnackbar(snackbar, getContext());
        snackbar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // Disposing the presenter's work stops its callbacks from touching views that are gone;
        // the unregister pairs with the registration made in startSmsRetriever.
        presenter.disposeAll();
        getContext().unregisterReceiver(smsReceiver);
    }

    @Override
    public void showVerifiedAndClose(String message) {
        showProgress(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }

    @Override
    public void showToast(String message) {
        showProgress(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_otp_proceed_button:
                enteredOtp = otpInput.getText().toString();
                // Proceed needs a mobile number and a non-empty code; an empty code shows a toast
                // instead.
                if (mobileNo != null && !mobileNo.isEmpty()) {
                    if (!enteredOtp.isEmpty()) {
                        presenter.verifyOtp("", mobileNo, otpInput.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "Please enter otp.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.profile_resend_otp_text: // on resend otp value
                if (mobileNo != null && !mobileNo.isEmpty()) {
                    presenter.sendMobileOtp(mobileNo);
                }
                break;
        }
    }

    private void startSmsRetriever() {
        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        smsReceiver = new MySMSBroadcastReceiver();
        smsReceiver.fragment = this;
        // The retrieved SMS comes from Play services, another app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        }

        // The countdown runs only when the retriever starts; on failure the listener below does
        // nothing, and the timer never disables proceed or resend.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // start count down
                new CountDownTimer(15000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Both controls are disabled again on every tick of the 15000 ms run at
                        // 1000 ms steps.
                        proceedButton.setEnabled(false);
                        resendText.setEnabled(false);
                        // The text has no zero padding, so 9 seconds shows as 0:9.
                        timerText.setText("0:" + String.valueOf(secondsRemaining));
                        secondsRemaining--;
                    }

                    public void onFinish() {
                        // Whatever tick ran last, onFinish shows 0:0 and re-enables both controls.
                        secondsRemaining = 0;
                        timerText.setText("0:" + String.valueOf(secondsRemaining));
                        proceedButton.setEnabled(true);
                        resendText.setEnabled(true);
                    }

                }.start();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // failure to start the retriever is ignored
            }
        });

    }

    /**
     * Inner class; onReceive reaches the views through the fragment field set in
     * startSmsRetriever.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        public ProfileMobileOtpVerificationFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status decides the outcome: SUCCESS fills the code field, TIMEOUT fills
                // nothing, and any other code returns before the buttons are shown.
                Status mStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (mStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Only the code, the first run of four to eight digits, is placed in the
                        // OTP field.
                        Matcher code = Pattern.compile("\\b\\d{4,8}\\b").matcher(message);
                        // \b needs the digit run to end there, so a longer run does not match:
                        // "Code 4821" puts 4821 in the field, but a message whose only number has
                        // nine digits is placed whole.
                        fragment.otpInput.setText(code.find() ? code.group() : message);
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // Waiting for SMS timed out
                        break;
                    default:
                        return;
                }

                // Reached only after SUCCESS or TIMEOUT, so proceed and resend become visible for
                // typing the code or asking for a new one.
                fragment.proceedButton.setVisibility(View.VISIBLE);
                fragment.resendText.setVisibility(View.VISIBLE);
            }
        }
    }
}

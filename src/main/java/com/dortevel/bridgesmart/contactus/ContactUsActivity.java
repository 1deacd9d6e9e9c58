/*
 * Shows a contact form with first name, last name, email, phone and message fields. When the save
 * button is pressed, the fields are checked and valid input goes to ContactUsPresenter together
 * with the bearer token from Prefs. The presenter reports back through the ContactUsContract.View
 * methods: setLoading toggles a progress overlay, showSuccess clears the form, and showError
 * offers a retry. Before any submit can subscribe, onCreate must attach the view and create
 * NetworkCalls and Prefs, and onStart must create the presenter's disposables. onDestroy disposes
 * them.
 */
package com.dortevel.bridgesmart.contactus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.util.Rules;
import com.dortevel.bridgesmart.util.Utility;

/**
 * Screen where a user can submit a help or enquiry request using the contact us feature.
 *
 */

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ContactUsContract.View {

    //edit text
    private EditText nameEditText;
    private EditText lastNameEditText;
    private EditText emailEditText;
    private EditText contactEditText;
    private EditText messageEditText;

    //images
    private ImageView backArrow;

    //frame layout
    private FrameLayout progressBarView;

    //button
    private MaterialButton saveButton;

    /**
     * Owns the network calls and keeps the last submitted form values, which the error snackbar's
     * retry action resends.
     */
    private ContactUsPresenter presenter;
    /**
     * Only the indefinite error snackbar from showError is kept here, so later messages can
     * dismiss it. The short bars from showSnackbar are not stored.
     */
    private Snackbar snackbar;
    private Prefs prefs;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                onBackPressed();
                break;

            // The back arrow and this button are the only views wired to this listener.
            case R.id.save_button:
                Utility.hideKeyboard(this);
                // Each field becomes a trimmed string, and a null Editable counts as empty, so
                // input made only of spaces fails the empty checks.
                String firstName = nameEditText.getText() == null ? "" : nameEditText.getText().toString().trim();
                String lastName = lastNameEditText.getText() == null ? "" : lastNameEditText.getText().toString().trim();
                String number = contactEditText.getText() == null ? "" : contactEditText.getText().toString().trim();
                String email = emailEditText.getText() == null ? "" : emailEditText.getText().toString().trim();
                String msg = messageEditText.getText() == null ? "" : messageEditText.getText().toString().trim();

                // errorMsg is advanced before each check, so whichever check fails leaves it
                // holding that check's message. Checks run in this order: first name present,
                // first name valid, last name present and valid, email present and valid, phone
                // present and valid, message present. For example, first name Ann with an empty
                // last name leaves errorMsg as empty_lastname.
                String errorMsg = getString(R.string.empty_firstname);
                if (!firstName.isEmpty()) {
                    errorMsg = getString(R.string.invalid_name);
                    if (Rules.isValidName(firstName)) {
                        errorMsg = getString(R.string.empty_lastname);
                        if (!lastName.isEmpty()) {
                            errorMsg = getString(R.string.invalid_name);
                            if (Rules.isValidName(lastName)) {
                                errorMsg = getString(R.string.empty_email);
                                if (!email.isEmpty()) {
                                    errorMsg = getString(R.string.invalid_email);
                                    if (Rules.isValidEmail(email)) {
                                        errorMsg = getString(R.string.empty_phonenumber);
                                        if (!number.isEmpty()) {
                                            errorMsg = getString(R.string.invalid_number);
                                            if (Rules.isValidPhoneNumber(number)) {
                                                errorMsg = getString(R.string.empty_message_text);
                                                if (!msg.isEmpty()) {
                                                    // Every check passed. Returning skips the snackbar
                                                    // below, and the presenter sets the loading state
                                                    // itself.
                                                    presenter.submitContactUs(prefs.getBearerToken(), firstName, lastName, number, email, msg);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached only when a check failed, showing the message for the first check that
                // failed.
                showSnackbar(errorMsg);
                break;
        }
    }

    @Override
    public void showError(String message) {
        if (snackbar != null)
            snackbar.dismiss();

        // Anchored to nameEditText and shown until dismissed, so the user can decide whether to
        // retry.
        snackbar = Snackbar.make(nameEditText, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
        Utility.styleSnackbar(snackbar, this);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends the values the presenter stored at the last submit, not the current
                // field contents, so edits made after the failure are not sent.
                presenter.retrySubmit();
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    public void setLoading(boolean active) {
        progressBarView.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Used for validation errors and success messages. It first dismisses any open error snackbar
     * so the two bars do not stack.
     */
    private void showSnackbar(String msg) {
        if (snackbar != null)
            snackbar.dismiss();

        Snackbar messageSnackbar = Snackbar.make(nameEditText, msg, BaseTransientBottomBar.LENGTH_SHORT);
        Utility.styleSnackbar(messageSnackbar, this);
        messageSnackbar.show();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, HomeActivity is started with the CLEAR_TOP and
        // CLEAR_TASK flags and this screen is finished. The back arrow goes through this same
        // path.
        super.onBackPressed();
        Intent intent = new Intent(ContactUsActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //Block screenshots and screen recording of this screen

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        /*
         *  Initialisation of onCreate
         */
        presenter = new ContactUsPresenter();
        setContentView(R.layout.activity_contact_us);
        prefs = Prefs.getInstance();
        progressBarView = findViewById(R.id.progress_bar_view);
        //Edit text
        nameEditText = findViewById(R.id.name_edit_text);
        lastNameEditText = findViewById(R.id.last_name_edit_text);
        emailEditText = findViewById(R.id.email_edit_text);
        contactEditText = findViewById(R.id.contact_edit_text);
        messageEditText = findViewById(R.id.message_edit_text);

        //Button and images
        saveButton = findViewById(R.id.save_button);
        backArrow = findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(this);

        //Button
        saveButton.setOnClickListener(this);
        // The view must be attached and NetworkCalls and Prefs created before the first click,
        // because submitContactUs uses all three.
        presenter.attachView(this);
        presenter.initNetworkAndPrefs();

        // Keeps the progress overlay hidden until a request starts.
        setLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (snackbar != null)
            snackbar.dismiss();
        // Disposes pending requests so their observers no longer call into this destroyed screen.
        presenter.disposeAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Creates a fresh CompositeDisposable on each start. Submits need it because every
        // observer's onSubscribe adds to it.
        presenter.initDisposables();
    }

    @Override
    public void showSuccess(String msg) {
        setLoading(false);
        showSnackbar(msg);
        // Clears only the on-screen fields. The presenter still holds the values that were sent.
        clearFields();
    }

    private void clearFields() {
        nameEditText.setText("");
        lastNameEditText.setText("");
        emailEditText.setText("");
        contactEditText.setText("");
        messageEditText.setText("");
    }
}

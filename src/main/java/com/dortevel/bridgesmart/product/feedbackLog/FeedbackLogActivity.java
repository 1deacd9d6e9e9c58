/*
 * Lets the user write a free-text feedback log for a customer session and either sends it to the
 * server or, when offline, stores it in the local database. onCreate reads CustomerId and
 * SessionId from the intent extras and keeps a live character count. The save button branches on
 * network availability. Both paths trim and Java-escape the text, and both return to HomeActivity
 * and finish once the save succeeds, meaning a row was inserted or the server result is "success".
 * Offline saves also register an InternetAvailableReciever for connectivity broadcasts.
 */
package com.dortevel.bridgesmart.product.feedbackLog;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.api.BridgeStoneApi;
import com.dortevel.bridgesmart.bean.SaveSession.SaveSessionData;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;
import com.dortevel.bridgesmart.home.HomeActivity;
import com.dortevel.bridgesmart.offlineDataSync.InternetAvailableReciever;
import com.dortevel.bridgesmart.util.Utility;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackLogActivity extends AppCompatActivity implements View.OnClickListener {

    public MaterialButton saveButton;
    public EditText messageEditText;
    public ImageView backArrow;
    public TextView charCountText;
    public String  responseStatus="";
    public Prefs prefs;
    public  String message="";

    public BridgeSmartDatabaseHandler database;
    public String   customerId,sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_feedback_logs);

        prefs = Prefs.getInstance();
        database = new BridgeSmartDatabaseHandler(this);

        messageEditText = findViewById(R.id.message_edit_text);
        saveButton = findViewById(R.id.save_button);
        FrameLayout progressView = findViewById(R.id.progress_bar_view);
        backArrow = findViewById(R.id.back_arrow);
        charCountText = findViewById(R.id.increase_count_text);

        // Without extras both ids stay null. The offline path replaces a null or empty sessionId,
        // while the online path sends it unchanged.
        if (getIntent().getExtras() != null) {
            customerId = getIntent().getExtras().getString("CustomerId");
            sessionId = getIntent().getExtras().getString("SessionId");


        }

        backArrow.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        messageEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Counts the raw text, including spaces and newlines, before trimming or escaping.
                // For example, "hi\n" shows 3.
                charCountText.setText(String.valueOf(s.length()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.save_button:
                if (Utility.isNetworkAvailable()) {
                    submitFeedback();
                } else {
                    // escapeJava turns a newline into a backslash followed by n, the form
                    // ViewFeedbackLogActivity later unescapes.
                    message = StringEscapeUtils.escapeJava(messageEditText.getText().toString().trim());

                        // A random 10-character alphanumeric id stands in for the missing session.
                        // It stays in the field, so later saves from this screen reuse it.
                        if(sessionId==null|| sessionId.isEmpty())
                        { sessionId = RandomStringUtils.randomAlphanumeric(10); }
                     // The toast and receiver registration happen whatever the result. Only the
                     // row_id check below decides whether the screen closes.
                     long row_id= database.insertLogFeedback(customerId, Prefs.getInstance().getSalesExecutiveId(),sessionId,message);
                     Toast.makeText(getApplicationContext(), "Add Log Feedback in db ", Toast.LENGTH_SHORT).show();

                    // A new receiver instance is registered on every offline save.
                    registerReceiver(new InternetAvailableReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

                    // A row_id of -1 is treated as a failed insert and leaves the screen open with
                    // the text intact.
                    if (row_id==-1){
                        return;
                    }
                    else {
                        Intent intent = new Intent(this, HomeActivity.class);
                        // Returns to the home screen and finishes this one, so Back does not
                        // reopen the form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            default:
                break;
        }
    }

    /**
     * Sends the escaped text with the bearer token from Prefs and runs asynchronously through
     * Retrofit's enqueue. On an HTTP error, a non-success result or a network failure, the screen
     * only logs and stays open without telling the user.
     */
    public final void submitFeedback() {

        message = StringEscapeUtils.escapeJava(messageEditText.getText().toString().trim());

        Call<SaveSessionData> call = Api.getRetrofit().create(BridgeStoneApi.class).sendMessage(prefs.getBearerToken(),
                customerId, Prefs.getInstance().getSalesExecutiveId(),sessionId,message);

        call.enqueue(new Callback<SaveSessionData>() {

            @Override
            public void onResponse(Call<SaveSessionData> call, Response<SaveSessionData> response) {
                if (response.isSuccessful()) {
                    responseStatus = response.body().getResponse().getResult();
                    if (responseStatus.equals("success")) {
                        Intent intent = new Intent(FeedbackLogActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Log.i("Meeting Logs", "response fail 0: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<SaveSessionData> call, Throwable t) {
                Log.i("Meeting Logs", "onFailure: " + t.getMessage());
            }

        });

    }
}

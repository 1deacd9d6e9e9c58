/*
 * Shows a saved meeting log passed in the "MeetingLog" extra, or a no-log image when the extra is
 * missing or empty.
 */
package com.dortevel.bridgesmart.product.feedbackLog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevel.bridgesmart.R;

import org.apache.commons.lang3.StringEscapeUtils;

public class ViewFeedbackLogActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView messageTextView;
    public ImageView noLogStatus;
    public ImageView backArrow;
    public String meetingLog = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_view_feedback_logs);

        messageTextView = findViewById(R.id.message_text_view);
        FrameLayout progressView = findViewById(R.id.progress_bar_view);
        backArrow = findViewById(R.id.back_arrow);
        noLogStatus = findViewById(R.id.no_log_status);

        if(getIntent().getExtras() != null){
            meetingLog = getIntent().getExtras().getString("MeetingLog");
        }

        if(meetingLog != null && !meetingLog.isEmpty()){
            messageTextView.setVisibility(View.VISIBLE);
            noLogStatus.setVisibility(View.GONE);
            // Reverses the escapeJava applied when saving. Any literal backslash-n still left
            // afterwards is then replaced with the platform line separator. Example: stored text
            // a\\nb unescapes to a\nb as literal characters, and the replace turns that into a
            // real line break.
            String unescapedLog = StringEscapeUtils.unescapeJava(meetingLog);
            messageTextView.setText(unescapedLog.replace("\\n", System.getProperty("line.separator")).trim());
        }else{
            messageTextView.setVisibility(View.GONE);
            noLogStatus.setVisibility(View.VISIBLE);
        }

        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_arrow:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a page bundled with the app in a WebView behind a blocking loading dialog, and offers two
 * buttons that leave this screen for the calculator list or the feedback log. onCreate copies the
 * company, session and customer ids from the launching intent into fields. It then sets up the
 * WebView with JavaScript on and caching off, shows the dialog, and installs a client that
 * dismisses the dialog when a page finishes and sends PDF links to an external viewer. Last, it
 * calls loadPage. onClick later passes the stored ids to the next screen as extras and finishes
 * this activity.
 */
package com.dortevel.bridgesmart.product.paidServices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.home.calculators.calculatorlist.CalculatorListActivity;
import com.dortevel.bridgesmart.product.feedbackLog.FeedbackLogActivity;

public class PaidServicesActivity extends AppCompatActivity implements View.OnClickListener{

    public WebView webView;
    public ProgressDialog progressDialog;
    public MaterialButton tcoButton, feedbackButton;
    /**
     * These start as empty strings so onClick has values when no extras arrive, but a bundle that
     * exists and lacks one of the keys still overwrites that field with null.
     */
    public String  companyName = "",sessionId = "",customerId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_paid_services);

        webView = findViewById(R.id.webview);
        tcoButton = findViewById(R.id.tco_button);
        feedbackButton = findViewById(R.id.feedback_button);

        if (getIntent().getExtras()!= null){
            companyName = getIntent().getExtras().getString("CompanyName");
            sessionId = getIntent().getExtras().getString("SessionId");
            customerId = getIntent().getExtras().getString("CustomerId");
        }

        tcoButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);

        // The cache is cleared and LOAD_NO_CACHE is set below, so each visit reads the page fresh
        // instead of from the WebView cache.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setAppCacheEnabled(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        progressDialog = new ProgressDialog(PaidServicesActivity.this);
        progressDialog.setMessage("Loading Please wait...");
        // The dialog cannot be cancelled, so the user waits until onPageFinished dismisses it.
        progressDialog.setCancelable(false);

        progressDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // An exception from dismiss is only printed, so a failed dismissal does not stop
                // the page from showing.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // The query is cut off before the suffix test, so ".../guide.pdf?v=2" becomes
                // ".../guide.pdf" and matches; the viewer also receives this shortened URL.
                if (url.contains("?")){
                    url = url.substring(0,url.indexOf("?"));
                }
                if(url.endsWith("pdf")) {
                    // Returning true stops the WebView from loading a PDF that an outside app now
                    // shows. If starting the activity throws, for example because no app can view
                    // it, a toast appears and false lets the WebView try the URL itself.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }catch (Exception e){
                        System.out.println(e);
                        Toast.makeText(PaidServicesActivity.this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                // Any other URL keeps loading inside the WebView.
                return false;
            }
        });
        loadPage();
    }

    /**
     * onCreate calls this only after the client is attached, so the dialog shown earlier is
     * dismissed when this page finishes.
     */
    public final void loadPage() {
        webView.loadUrl("file:///android_asset/testing/paidservice.html");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each button fills its own extras, and the default case returns, so intent is always
        // assigned before the flags are applied.
        switch (v.getId()) {
            case R.id.tco_button:
                intent = new Intent(PaidServicesActivity.this, CalculatorListActivity.class);
                intent.putExtra("CompanyName",companyName);
                intent.putExtra("SessionId",sessionId);
                intent.putExtra("CustomerId",customerId);
                intent.putExtra("CommingFromSteps","NewSession");
                break;
            case R.id.feedback_button:
                intent = new Intent(PaidServicesActivity.this, FeedbackLogActivity.class);
                intent.putExtra("CustomerId",customerId);
                intent.putExtra("SessionId",sessionId);
                break;
            default:
                return;
        }

        // The target screen starts with these task flags, and finish() then closes this activity
        // so pressing back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

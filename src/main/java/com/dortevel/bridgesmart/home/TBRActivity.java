/*
 * Hosts a WebView for one fixed web page, and shows a no-connection panel with a retry button when
 * the network check fails. onCreate marks the window secure, sets up the WebView with JavaScript
 * on and caching off, then either loads the page or swaps to the offline panel; the retry button
 * repeats the same check. loadWebPage shows a progress dialog the user cannot dismiss; the WebView
 * client closes it when a page finishes, and hands links ending in "pdf" to an external viewer.
 * Back presses step through the WebView history before leaving the activity.
 */
package com.dortevel.bridgesmart.home;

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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.util.Utility;

public class TBRActivity extends AppCompatActivity {
    public WebView webView;
    public ConstraintLayout noInternetView;
    public MaterialButton tryAgainButton;
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
           webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_b_r);
        // FLAG_SECURE stops screenshots of the window and blanks it in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        webView = findViewById(R.id.webview);
        noInternetView = findViewById(R.id.no_internet_view_container);
        tryAgainButton = findViewById(R.id.try_again_button);
        // Clearing the cache and using LOAD_NO_CACHE makes every load fetch the page from the
        // network, never from a stored copy.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        boolean jsCanOpenPopups = webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Overview mode with a wide viewport zooms the page out, so a page laid out wider than the
        // screen fits its width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The two views are toggled as a pair, so only the WebView or only the offline panel is
        // visible.
        if (Utility.isNetworkAvailable()) {
            webView.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            loadWebPage();
        } else {
            webView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
        }
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable()) {
                    webView.setVisibility(View.VISIBLE);
                    noInternetView.setVisibility(View.GONE);
                    loadWebPage();
                } else {
                    webView.setVisibility(View.GONE);
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a loading dialog, sets the WebView client and loads the TBR page.
     */
    public final void loadWebPage() {

        // A new dialog and a new client are created on every call, including each retry. The
        // dialog stays up until onPageFinished runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                try {
                    // Any exception from dismiss is printed and swallowed, so finishing a page
                    // never ends the activity with an error.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The query is cut at the first "?" before the suffix test. For example,
                // ".../guide.pdf?v=2" becomes ".../guide.pdf", matches, and this shortened URL is
                // what the viewer receives.
                if (url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }
                // The test matches only the last three letters, with no dot. Returning true keeps
                // the WebView from loading the file itself. If no app handles ACTION_VIEW,
                // startActivity throws, a toast is shown, and false lets the WebView load the URL.
                if (url.endsWith("pdf")) {
                    try {
                        Uri path = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, path);
                        startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        System.out.println(ex);
                        Toast.makeText(TBRActivity.this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    return false;
                }

            }
        });

        webView.loadUrl("https://portal.tyremaker.example/tbr-mobile/index.html");
    }
}

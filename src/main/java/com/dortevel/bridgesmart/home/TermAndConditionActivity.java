/*
 * Shows a fixed terms-of-use page in a WebView. It uses the same layout, WebView settings,
 * progress dialog and PDF link handling as TBRActivity, but has no network check and no offline
 * panel. All setup happens in onCreate, in this order: the window is marked secure, caching is
 * turned off, the dialog is shown, the client is installed and the page is loaded. Back presses
 * step through the WebView history first.
 */
package com.dortevel.bridgesmart.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevel.bridgesmart.R;

public class TermAndConditionActivity extends AppCompatActivity {
    public WebView webView;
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

        // FLAG_SECURE is set before setContentView here; in either order it applies to the whole
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // This is the TBR layout. Its offline panel and retry button are never looked up here, so
        // they keep the visibility the layout gives them.
        setContentView(R.layout.activity_t_b_r);
        webView = findViewById(R.id.webview);
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        boolean jsCanOpenPopups = webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The dialog is shown before loading starts. Only onPageFinished dismisses it, and the
        // user cannot cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // As in TBRActivity, the query is cut before the "pdf" suffix test. Returning true
                // hands the file to another app, and false lets the WebView load the URL itself.
                if (url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }
                if (url.endsWith("pdf")) {
                    try {
                        Uri path = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, path);
                        startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        System.out.println(ex);
                        Toast.makeText(TermAndConditionActivity.this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        webView.loadUrl("https://www.tyremaker.example/en/customer-care/terms-of-use");
    }
}

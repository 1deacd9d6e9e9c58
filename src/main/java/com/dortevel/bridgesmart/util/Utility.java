package com.dortevel.bridgesmart.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dortevel.bridgesmart.customfont.TypeFactory;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers. init must run first (BridgeSmartApplication.onCreate).
 */
public class Utility {

    public static Application application;

    /**
     * Local store of downloaded files; created while online (SplashActivity, refreshDownloads).
     */
    public static TransferUtility downloadUtility;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * White message text in the app's regular font.
     */
    public static void styleSnackbar(Snackbar snackbar, Context context) {
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(new TypeFactory(context).regularTypeface);
    }

    /**
     * Number of grid columns of the given width in dp that fit across the screen.
     */
    public static int dpToPx(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Path of the downloaded copy of a stored file (the part of its URL after the host), or null
     * when there is no copy on the device.
     */
    public static String getLocalFilePath(String key, Context context) {
        File file = new File(TransferUtility.getDirectory(context), key);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Creates the download store when it is missing and the network is up.
     */
    public static void refreshDownloads() {
        if (downloadUtility == null && isNetworkAvailable()) {
            downloadUtility = getTransferUtility(application);
        }
    }

    public static TransferUtility getTransferUtility(Context context) {
        return new TransferUtility(context.getApplicationContext());
    }

    /**
     * An empty JPEG file in the app's external pictures folder, for the camera to write into.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Local store for downloaded files, kept under the app's files folder.
     */
    public static class TransferUtility {
        public File directory;

        public TransferUtility(Context context) {
            directory = getDirectory(context);
            directory.mkdirs();
        }

        public static File getDirectory(Context context) {
            return new File(context.getFilesDir(), "downloads");
        }
    }
}

/*
 * Static helpers the whole app shares, all resting on the Application stored by init: network
 * state, keyboard and snackbar styling, device identity, screen columns, camera files and a disk
 * cache of remote files. getLocalFilePath answers from the cache at once. On a miss it queues a
 * background fetch through TransferUtility, whose static worker and pending set every instance
 * shares.
 */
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

import com.dortevel.bridgesmart.api.Api;
import com.dortevel.bridgesmart.customfont.TypeFactory;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * App-wide helpers. init must run first (BridgeSmartApplication.onCreate).
 */
public class Utility {

    /**
     * Null until init runs; every helper that reads it fails before then.
     */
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
        // When there is no active network the info is null, which counts as offline.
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
    public static int getColumnCount(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: 1080 pixels at density 3 is 360 dp, so 160 dp columns give 2. The cast
        // truncates, and a column wider than the screen gives 0.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, a throwaway view stands in so the token lookup has an object
            // to call.
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Silences lint's warning about reading a hardware-bound id.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Path of the downloaded copy of a stored file (the part of its URL after the host), or null
     * when there is no copy on the device. A missing copy is fetched in the background while the
     * store is up and the network is on, for the next time the screen binds.
     */
    public static String getLocalFilePath(String key, Context context) {
        // Example: key docs/a.pdf maps to downloads/docs/a.pdf under the app's files folder,
        // whether or not the store exists yet.
        File file = new File(TransferUtility.getDirectory(context), key);
        if (!file.exists() && downloadUtility != null && isNetworkAvailable()) {
            downloadUtility.download(key);
        }
        // The fetch runs in the background, so a missing file still returns null on this call.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Creates the download store when it is missing and the network is up.
     */
    public static void refreshDownloads() {
        // An existing store is kept rather than replaced.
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
        // File.createTempFile adds a unique part between prefix and suffix, so two calls in the
        // same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When external storage is unavailable the folder is null, and createTempFile then uses
        // the default temporary folder.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Local store for downloaded files, kept under the app's files folder, filled from the storage
     * (the system property bridgesmart.storageUrl, plus the key).
     */
    public static class TransferUtility {
        public File directory;
        /**
         * One static worker serves all instances, so downloads run one after another in queue
         * order.
         */
        private static final ExecutorService executor = Executors.newSingleThreadExecutor();
        /**
         * Holds the keys that are queued or running; it is shared by all instances, so a key is
         * never fetched twice at once.
         */
        private static final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

        public TransferUtility(Context context) {
            directory = getDirectory(context);
            // mkdirs does nothing when the folder already exists.
            directory.mkdirs();
        }

        public static File getDirectory(Context context) {
            return new File(context.getFilesDir(), "downloads");
        }

        /**
         * Fetches the stored file under this key into the store, once at a time; a failed fetch
         * leaves no copy.
         */
        public void download(final String key) {
            // add returns false for a key already pending, so repeat calls while its fetch is on
            // the way do nothing.
            if (!pending.add(key)) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(directory, key);
                    // Bytes go to a .part file first, so getLocalFilePath never reports a
                    // half-written file as present.
                    File part = new File(file.getPath() + ".part");
                    Request request = new Request.Builder()
                            .url(System.getProperty("bridgesmart.storageUrl", "https://media.example/") + key).build();
                    // The request is sent synchronously on the worker thread through the call
                    // factory of the app's Retrofit client, and try-with-resources closes the
                    // response.
                    try (Response response = Api.getRetrofit().callFactory().newCall(request).execute()) {
                        // A failed status or a missing body writes nothing.
                        if (response.isSuccessful() && response.body() != null) {
                            // Creates the subfolders that a key containing slashes needs.
                            file.getParentFile().mkdirs();
                            try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                                sink.writeAll(response.body().source());
                            }
                            // The rename makes the finished file appear in one step.
                            part.renameTo(file);
                        }
                    } catch (Exception e) {
                        // Errors are only printed; the key is freed below, so a later call can
                        // retry.
                        e.printStackTrace();
                    } finally {
                        // After a successful rename no .part file is left; otherwise this removes
                        // the partial copy.
                        part.delete();
                        pending.remove(key);
                    }
                }
            });
        }
    }
}

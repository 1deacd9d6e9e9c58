/*
 * Drives the app inside Robolectric tests against one local fleet API stub. fresh must come first
 * in each test: it starts the stub once per JVM, points the app at it through system properties
 * and clears statics left by the previous test. start and signIn walk the launch and sign-in
 * screens. await pumps the main looper while network answers arrive on other threads, and the view
 * helpers search a view tree for snackbars, buttons and pixel colours.
 */
package com.dortevel.bridgesmart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.dortevel.bridgesmart.crop.CropResultReceiver;
import com.dortevel.bridgesmart.data.Prefs;
import com.dortevel.bridgesmart.login.LoginActivity;
import com.dortevel.bridgesmart.splash.SplashActivity;
import com.dortevel.bridgesmart.util.Utility;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import fleetapi.FleetApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: one stand-in fleet API server for the JVM, and waiting on the app's calls. */
public final class StubSupport {
    /**
     * The stub's account, which signIn types into the form.
     */
    public static final String EMAIL = "sales.exec@fleet-portal.example";
    public static final String PASSWORD = "Fleet@1234";
    /**
     * Null until the first fresh call, then kept for the rest of the JVM.
     */
    public static FleetApiServer server;

    /**
     * Starts the stub once, points the app's base-URL and storage settings at it, and drops what an earlier test's app left in
     * statics that a new process starts without: its Prefs, crop observers, download store and FileProvider roots (each test's app
     * has new data folders).
     */
    public static synchronized FleetApiServer fresh() {
        if (server == null) {
            // Stub data is read from stubs/data, relative to the folder the tests run in.
            server = FleetApiServer.start(0, Paths.get("stubs/data"));
            System.setProperty("bridgesmart.baseUrl", server.baseUrl());
            // The storage address is the base URL with its /api/v2/ segment replaced by /media/.
            // Both properties are set only once, when the stub starts.
            System.setProperty("bridgesmart.storageUrl", server.baseUrl().replace("/api/v2/", "/media/"));
        }
        // These statics are cleared on every call, even when the stub is already running, so each
        // test starts with a new Prefs, crop receiver and download store.
        Prefs.instance = null;
        CropResultReceiver.instance = null;
        Utility.downloadUtility = null;
        try {
            // FileProvider keeps its roots in a private static field that is reached by name, so a
            // renamed field fails the test with an AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Starts the app as the launcher does: the splash (its video ends at once) stores the API token and opens its next screen. */
    public static Intent start() {
        fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf((VideoView) splash.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        // Only the token is waited for; if no screen has been started by then, the check below
        // fails.
        await(() -> !Prefs.getInstance().getBearerToken().isEmpty());
        // get, unlike peek, removes the intent from the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        return next;
    }

    /** Signs in with the stub's account through the sign-in screen; returns the screen that it opens. */
    public static Intent signIn() {
        // Goes through start first, so the stub and statics are reset before every sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start()).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(PASSWORD);
        // The click's outcome only shows once await has run the main looper.
        login.findViewById(R.id.login_button).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds: the app's network calls answer on other threads. */
    public static void await(BooleanSupplier done) {
        // Gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any looper run, so a condition that is already true
        // costs a single idle.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Runs the tasks already posted to the main thread, including answers handed over from
            // network threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets background threads make progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the final step posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest snackbar shown under this view tree, or null. */
    public static String snackbarText(View view) {
        // Every call, each recursive one included, first runs pending main-thread work, so a
        // snackbar just shown is already attached.
        shadowOf(Looper.getMainLooper()).idle();
        if (view instanceof SnackbarContentLayout) {
            return ((SnackbarContentLayout) view).getMessageView().getText().toString();
        }
        if (view instanceof ViewGroup) {
            // Children are scanned last to first, so the most recently added snackbar is found
            // before older ones.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                String text = snackbarText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    public static void awaitSnackbar(View root, String text) {
        // Waits, for up to await's 30 seconds, until the newest snackbar shows exactly this text.
        await(() -> text.equals(snackbarText(root)));
    }

    /** The button with this text under this view tree, or null. */
    public static Button findButton(View view, String text) {
        // contentEquals compares the text whether it is a String or styled text.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            // The search is depth first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view draws a picture whose pixel at this fraction of its width, half-way down, is near this colour. */
    public static boolean shows(ImageView view, float across, int rgb) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // across must stay below 1: at 1 the x coordinate equals the width and getPixel throws.
        int pixel = shown.getPixel((int) (shown.getWidth() * across), shown.getHeight() / 2);
        // Compares blue, green and red in turn (shifts 0, 8, 16) and ignores alpha. Example: pixel
        // 0x1020F0 against 0x1820E0 differs by 16, 0 and 8, all within 24, so it matches.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) > 24) return false;
        }
        return true;
    }
}

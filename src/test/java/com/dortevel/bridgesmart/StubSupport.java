package com.dortevel.bridgesmart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevel.bridgesmart.data.Prefs;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import fleetapi.FleetApiServer;

/** Test support: one stand-in fleet API server for the JVM, and waiting on the app's calls. */
public final class StubSupport {
    public static FleetApiServer server;

    /** Starts the stub once, points the app's base-URL setting at it, and drops the Prefs of an earlier test's app. */
    public static synchronized FleetApiServer fresh() {
        if (server == null) {
            server = FleetApiServer.start(0, Paths.get("stubs/data"));
            System.setProperty("bridgesmart.baseUrl", server.baseUrl());
        }
        Prefs.instance = null;
        return server;
    }

    /** Runs the main looper until the condition holds: the app's network calls answer on other threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Application subclass that stores itself as a static singleton when created, starts Firebase
 * Analytics and initializes Utility with the application context.
 */
package com.dortevel.bridgesmart.main;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dortevel.bridgesmart.util.Utility;

public class BridgeSmartApplication extends Application {

    public static BridgeSmartApplication instance;


    public static BridgeSmartApplication getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run in onCreate.
        instance = this;
        FirebaseAnalytics.getInstance(this);
        Utility.init(this);

    }
}

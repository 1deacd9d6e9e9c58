/*
 * Shows the sign-in screen by placing a LoginFragment over the whole window on first creation.
 */
package com.dortevel.bridgesmart.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts LoginFragment. Opened from the splash screen when nobody is signed in and after sign out.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment goes straight into the window's content frame, whose id stays the same
        // across recreation, so the fragment manager can restore it there by itself.
        if (savedInstanceState == null) {
            // Adding it again after recreation would stack a second LoginFragment over the
            // restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LoginFragment())
                    .commit();
        }
    }
}

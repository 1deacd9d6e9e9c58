/*
 * Checks one runtime permission for a fragment or an activity. When it is missing, the system
 * request is raised and the caller continues in its result callback. One shared instance is
 * created on first use.
 */
package com.dortevel.bridgesmart.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks. requestPermission returns true when the permission is already held;
 * otherwise it asks for it and the answer arrives in onRequestPermissionsResult with the given
 * request code.
 */
public class Permissions {

    public static Permissions instance;

    public static Permissions getInstance() {
        if (instance == null) {
            instance = new Permissions();
        }
        return instance;
    }

    public boolean requestPermission(Fragment fragment, int requestCode, String permission) {
        // requireContext throws when the fragment is not attached, so call this only while it is.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request goes through the fragment, so the answer reaches the fragment's own
        // onRequestPermissionsResult rather than its activity's.
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public boolean requestPermission(Activity activity, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}

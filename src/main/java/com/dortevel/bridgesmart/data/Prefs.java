/*
 * Stores the user's profile, tokens and app flags in a private SharedPreferences file under
 * numeric string keys, reached through a lazily created shared instance. String getters return an
 * empty string for a missing key. Some writers use commit, which writes to disk on the calling
 * thread before returning, and others apply, which updates memory at once and writes later; in
 * both cases a following get sees the new value.
 */
package com.dortevel.bridgesmart.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevel.bridgesmart.main.BridgeSmartApplication;
import com.dortevel.bridgesmart.util.Constant;

/**
 * Class for Shared Preferences
 */
public class Prefs implements Constant {
    //~ Instance Variables ---------------------------------------------------------------------------------------------

    public static Prefs instance;
    /**
     * This is returned by getNotificationsEnabled when key "20" was never stored.
     */
    public boolean defaultNotificationsEnabled = true;
    public SharedPreferences preferences;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public Prefs() {
        // Depends on BridgeSmartApplication.getInstance() returning a usable Context when the
        // first Prefs is created.
        preferences = BridgeSmartApplication.getInstance().getSharedPreferences("bridgeSmart_preferences", Context.MODE_PRIVATE);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Get the instance of the @class Prefs
     *
     * @return instance object
     */
    public static Prefs getInstance() {
        // Created on the first call and returned unchanged afterwards, so every caller shares one
        // preferences handle.
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    public void clearAll() {
        preferences.getAll().clear();
    }
 

    ///////////////////////
    // SHARED PREFERENCE //
    ///////////////////////

    public void putGender(String gender) {
        // The boolean result of commit is not checked here.
        preferences.edit().putString("16", gender).commit();
    }

    /**
     * Returns a boxed Boolean, but getBoolean never yields null, so unboxing the result is always
     * possible.
     */
    public Boolean getProductRefreshPending() {
        // Defaults to false, unlike getNotificationsEnabled, which defaults to true.
        return preferences.getBoolean("21", false);
    }

    public void putProductRefreshPending(boolean pending) {
        preferences.edit().putBoolean("21", pending).commit();
    } public void removeStoredKeys() {
        // All removals go through one editor and one commit. Keys 1, 7, 9, 10, 11, 12, 17, 18 and
        // 20 to 23, including the refresh and bearer tokens, are left in place.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("19");
        editor.remove("2");
        editor.remove("3");
        editor.remove("4");
        editor.remove("5");
        editor.remove("6");
        editor.remove("8");
        editor.remove("16");
        editor.remove("15");
        editor.remove("14");

        editor.commit();
    }

    /**
     * Reads key 1, which removeStoredKeys leaves in place.
     */
    public String getString1() {
        return preferences.getString("1", "");
    }

    public void putUserUuid(String userUuid) {
        preferences.edit().putString("2", userUuid).apply();
    }

    /**
     * Returns an empty string both when no uuid was saved and after removeStoredKeys.
     */
    public String getUserUuid() {
        return preferences.getString("2", "");
    }

    public void putFirstName(String firstName) {
        preferences.edit().putString("3", firstName).apply();
    }

    public String getFirstName() {
        return preferences.getString("3", "");
    }

    public void putLastName(String lastName) {
        preferences.edit().putString("4", lastName).apply();
    }

    public String getLastName() {
        return preferences.getString("4", "");
    }

    public void putEmail(String email) {
        preferences.edit().putString("5", email).apply();
    }

    public String getEmail() {
        return preferences.getString("5", "");
    }

    public void putUserDesignation(String designation) {
        preferences.edit().putString("6", designation).commit();
    }

    public String getUserDesignation() {
        return preferences.getString("6", "");
    }

    public void putTelephone(String telephone) {
        preferences.edit().putString("7", telephone).apply();
    }

    public String getTelephone() {
        return preferences.getString("7", "");
    }

    public void putUserImage(String userImage) {
        preferences.edit().putString("8", userImage).commit();
    }

    public String getUserImage() {
        return preferences.getString("8", "");
    }

    public void putTotalCustomer(String totalCustomer) {
        preferences.edit().putString("9", totalCustomer).apply();
    }

    public String getTotalCustomer() {
        return preferences.getString("9", "");
    }

    public void putPushToken(String pushToken) {
        // Written with commit, so the token is on disk before this returns.
        preferences.edit().putString("10", pushToken).commit();
    }

    public String getPushToken() {
        return preferences.getString("10", "");
    }

    /**
     * Read, increment and write: with 4 stored, this returns 5 and stores 5; the first call ever
     * returns 1. commit makes the new count durable before it is returned.
     */
    public int nextNotificationId() {
        int count = preferences.getInt("11", 0);
        count++;
        preferences.edit().putInt("11", count).commit();

        return count;
    }

    public void putThisWeek(String thisWeek) {
        preferences.edit().putString("12", thisWeek).commit();
    }

    public String getThisWeek() {
        return preferences.getString("12", "");
    }

    public void putPhoneVerify(String phoneVerify) {
        preferences.edit().putString("14", phoneVerify).commit();
    }

    public String getPhoneVerify() {
        return preferences.getString("14", "");
    }

    public void putVisitingCardUrl(String visitingCardUrl) {
        preferences.edit().putString("15", visitingCardUrl).commit();
    }

    public String getVisitingCardUrl() {
        return preferences.getString("15", "");
    }

    public void putPincode(String pincode) {
        preferences.edit().putString("17", pincode).apply();
    }

    public String getPincode() {
        return preferences.getString("17", "");
    }

    public void putThisMonth(String thisMonth) {
        preferences.edit().putString("18", thisMonth).commit();
    }

    public String getThisMonth() {
        return preferences.getString("18", "");
    }

    public void putSalesExecutiveId(String salesExecutiveId) {
        preferences.edit().putString("19", salesExecutiveId).apply();
    }

    public String getSalesExecutiveId() {
        return preferences.getString("19", "");
    }

    public void putRefreshToken(String refreshToken) {
        preferences.edit().putString("22", refreshToken).commit();
    }

    public String getRefreshToken() {
        return preferences.getString("22", "");
    }

    public void putBearerToken(String token) {
        // The value is stored with the "Bearer " prefix, so getBearerToken returns the prefixed form.
        // A null argument is stored as "Bearer null", and a token that already has the prefix gets
        // it twice.
        preferences.edit().putString("23", "Bearer " + token).commit();
    }

    /**
     * Method to get Bearer Token
     */
    public String getBearerToken() {
        // Returns the prefixed value as stored, or an empty string without any prefix when no
        // token was saved.
        return preferences.getString("23", "");
    }

    public Boolean getNotificationsEnabled() {
        // Key 20 is not in removeStoredKeys, so a stored choice survives that call.
        return preferences.getBoolean("20", defaultNotificationsEnabled);


    }

}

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
     * This is returned by getBoolean20 when key "20" was never stored.
     */
    public boolean defaultBooleanValue = true;
    public SharedPreferences preferences;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public Prefs() {
        // This needs BridgeSmartApplication.getInstance() to be available, so the first
        // getInstance call must come after the application instance is set.
        preferences = BridgeSmartApplication.getInstance().getSharedPreferences("bridgeSmart_preferences", Context.MODE_PRIVATE);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Get the instance of the @class Prefs
     *
     * @return instance object
     */
    public static Prefs getInstance() {
        // Created lazily on the first call and reused afterwards.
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

    public void putString16(String ab) {
        // commit writes synchronously on the calling thread, while the apply calls below return at
        // once and write in the background. Keys are the numeric strings as given.
        preferences.edit().putString("16", ab).commit();
    }

    public Boolean getBoolean21() {
        // Defaults to false, unlike getBoolean20, which defaults to true.
        return preferences.getBoolean("21", false);
    }

    public void putBoolean21(boolean bab) {
        preferences.edit().putBoolean("21", bab).commit();
    } public void removeStoredKeys() {
        // All removals go through one editor and one commit, so they are applied together. Keys 1,
        // 7, 9 to 12, 17, 18 and 20 to 23 are kept.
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

    public String getString1() {
        // The string getters return "" when the key was never stored.
        return preferences.getString("1", "");
    }

    public void putString2(String user) {
        preferences.edit().putString("2", user).apply();
    }

    public String getString2() {
        return preferences.getString("2", "");
    }

    public void putString3(String user) {
        preferences.edit().putString("3", user).apply();
    }

    public String getString3() {
        return preferences.getString("3", "");
    }

    public void putString4(String user) {
        preferences.edit().putString("4", user).apply();
    }

    public String getString4() {
        return preferences.getString("4", "");
    }

    public void putString5(String user) {
        preferences.edit().putString("5", user).apply();
    }

    public String getString5() {
        return preferences.getString("5", "");
    }

    public void putString6(String user) {
        preferences.edit().putString("6", user).commit();
    }

    public String getString6() {
        return preferences.getString("6", "");
    }

    public void putString7(String user) {
        preferences.edit().putString("7", user).apply();
    }

    public String getString7() {
        return preferences.getString("7", "");
    }

    public void putString8(String user) {
        preferences.edit().putString("8", user).commit();
    }

    public String getString8() {
        return preferences.getString("8", "");
    }

    public void putString9(String user) {
        preferences.edit().putString("9", user).apply();
    }

    public String getString9() {
        return preferences.getString("9", "");
    }

    public void putString10(String user) {
        preferences.edit().putString("10", user).commit();
    }

    public String getString10() {
        return preferences.getString("10", "");
    }

    public int incrementInt11() {
        // The count starts from 0, so the first call stores and returns 1.
        int count = preferences.getInt("11", 0);
        count++;
        preferences.edit().putInt("11", count).commit();

        return count;
    }

    public void putString12(String user) {
        preferences.edit().putString("12", user).commit();
    }

    public String getString12() {
        return preferences.getString("12", "");
    }

    public void putString14(String user) {
        preferences.edit().putString("14", user).commit();
    }

    public String getString14() {
        return preferences.getString("14", "");
    }

    public void putString15(String user) {
        preferences.edit().putString("15", user).commit();
    }

    public String getString15() {
        return preferences.getString("15", "");
    }

    public void putString17(String user) {
        preferences.edit().putString("17", user).apply();
    }

    public String getString17() {
        return preferences.getString("17", "");
    }

    public void putString18(String a) {
        preferences.edit().putString("18", a).commit();
    }

    public String getString18() {
        return preferences.getString("18", "");
    }

    public void putString19(String user) {
        preferences.edit().putString("19", user).apply();
    }

    public String getString19() {
        return preferences.getString("19", "");
    }

    public void putString22(String user) {
        preferences.edit().putString("22", user).commit();
    }

    public String getString22() {
        return preferences.getString("22", "");
    }

    public void putBearerToken23(String user) {
        // The value is stored with the "Bearer " prefix, so getString23 returns the prefixed form.
        // A null argument is stored as "Bearer null", and a token that already has the prefix gets
        // it twice.
        preferences.edit().putString("23", "Bearer " + user).commit();
    }

    /**
     * Method to get Bearer Token
     */
    public String getString23() {
        return preferences.getString("23", "");
    }

    public Boolean getBoolean20() {
        return preferences.getBoolean("20", defaultBooleanValue);


    }

}

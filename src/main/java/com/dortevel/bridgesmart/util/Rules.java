/*
 * Static checks for form fields. Each pattern must match the whole text, so an empty string fails
 * all of them.
 */
package com.dortevel.bridgesmart.util;

import android.util.Patterns;

/**
 * Input checks used by the forms.
 */
public class Rules {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters and spaces only.
     */
    public static boolean isValidName(String name) {
        // "Jo Ann" passes; accented letters, digits and hyphens fail.
        return name.matches("[a-zA-Z ]+");
    }

    /**
     * 10 to 13 digits, with an optional leading "+".
     */
    public static boolean isValidPhoneNumber(String number) {
        // "+919876543210" (12 digits) passes; spaces or dashes fail.
        return number.matches("\\+?[0-9]{10,13}");
    }

    /**
     * True when the text holds at least one digit.
     */
    public static boolean hasDigit(String text) {
        return text.matches(".*[0-9].*");
    }
}

package com.miretor.wings.utility;

/**
 * Checks a password against the rules last set with setRules. The rules are shared, so each check
 * sets its rules right before isValid.
 */
public class PasswordValidator {

    private static boolean requireLower;
    private static boolean requireUpper;
    private static boolean requireDigit;
    private static int minLength;
    private static int maxLength = Integer.MAX_VALUE;

    private PasswordValidator() {
    }

    /**
     * @param lower     the password needs a lower-case letter
     * @param upper     the password needs an upper-case letter
     * @param digit     the password needs a digit
     * @param minLength the shortest allowed length
     * @param maxLength the longest allowed length
     */
    public static void setRules(boolean lower, boolean upper, boolean digit, int minLength,
                                int maxLength) {
        PasswordValidator.requireLower = lower;
        PasswordValidator.requireUpper = upper;
        PasswordValidator.requireDigit = digit;
        PasswordValidator.minLength = minLength;
        PasswordValidator.maxLength = maxLength;
    }

    /**
     * True when the length is within the limits and every required kind of character is present.
     */
    public static boolean isValid(String password) {
        if (password == null || password.length() < minLength || password.length() > maxLength) {
            return false;
        }
        boolean hasLower = false;
        boolean hasUpper = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            hasLower |= Character.isLowerCase(c);
            hasUpper |= Character.isUpperCase(c);
            hasDigit |= Character.isDigit(c);
        }
        return (!requireLower || hasLower) && (!requireUpper || hasUpper) && (!requireDigit || hasDigit);
    }
}

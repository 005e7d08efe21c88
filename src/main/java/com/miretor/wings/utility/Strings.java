package com.miretor.wings.utility;

import java.util.List;

/**
 * String helpers for building header values.
 */
public class Strings {

    private Strings() {
    }

    /**
     * Makes a value safe to put in the user agent: null becomes "", surrounding blanks are
     * trimmed, and every character other than ASCII letters, digits, blank, '.', '_' and '-' is
     * replaced by '_'.
     */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().replaceAll("[^A-Za-z0-9 ._-]", "_");
    }

    /**
     * The values in order, separated by the delimiter.
     */
    public static String join(String delimiter, List<String> values) {
        return String.join(delimiter, values);
    }
}

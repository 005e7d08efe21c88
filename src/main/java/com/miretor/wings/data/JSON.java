package com.miretor.wings.data;

import org.json.JSONObject;

/**
 * Reads a raw JSON value (as org.json parses it) as a Java value; JSON null and absence give null.
 */
public class JSON {

    public static Boolean asBoolean(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return Boolean.valueOf(value.toString());
    }

    public static String asString(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }
}

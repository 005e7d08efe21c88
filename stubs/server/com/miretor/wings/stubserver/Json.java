// Stand-in for the app's delivery platform API, which is not available here: JSON helpers (Gson).
package com.miretor.wings.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Small helpers to build and read Gson trees the way the app's parsers expect them.
 */
final class Json {

    private Json() {
    }

    /** Builds an object from key/value pairs; values go through {@link #of(Object)}. Null values
     *  leave the key out: the app's parsers treat a missing key like a null one, while org.json's
     *  optString turns a JSON null into the text "null". */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonElement v = of(keyValues[i + 1]);
            if (!v.isJsonNull()) {
                o.add(String.valueOf(keyValues[i]), v);
            }
        }
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(of(item));
        }
        return a;
    }

    static JsonElement of(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return (Double.isNaN(d) || Double.isInfinite(d)) ? JsonNull.INSTANCE : new JsonPrimitive(d);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) v).name().toLowerCase());
        }
        if (v instanceof Iterable) {
            return arr((Iterable<?>) v);
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.add(String.valueOf(e.getKey()), of(e.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Parses text; an empty or blank text gives an empty object. */
    static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text);
    }

    static boolean isNull(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        if (isNull(o, key)) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String fallback) {
        String s = str(o, key);
        return s == null ? fallback : s;
    }

    static Double dbl(JsonObject o, String key) {
        if (isNull(o, key) || !o.get(key).isJsonPrimitive()) {
            return null;
        }
        try {
            return o.get(key).getAsDouble();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double dbl(JsonObject o, String key, double fallback) {
        Double d = dbl(o, key);
        return d == null || d.isNaN() ? fallback : d;
    }

    static Long lng(JsonObject o, String key) {
        Double d = dbl(o, key);
        return d == null ? null : d.longValue();
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        if (isNull(o, key) || !o.get(key).isJsonPrimitive()) {
            return fallback;
        }
        JsonPrimitive p = o.getAsJsonPrimitive(key);
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsDouble() != 0;
        }
        return Boolean.parseBoolean(p.getAsString());
    }

    static JsonObject objOf(JsonObject o, String key) {
        if (isNull(o, key) || !o.get(key).isJsonObject()) {
            return null;
        }
        return o.getAsJsonObject(key);
    }

    static JsonArray arrOf(JsonObject o, String key) {
        if (isNull(o, key) || !o.get(key).isJsonArray()) {
            return null;
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }
}

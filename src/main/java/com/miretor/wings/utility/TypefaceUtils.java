/*
 * Loads fonts from assets and caches each Typeface by asset path, so a path is read once and later
 * calls return the same object. The apply helpers resolve the font through a view's context and
 * set it on one TextView or on many.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {

    /**
     * Static, so one entry per path is shared by all callers across contexts.
     */
    private static final Map<String, Typeface> cache = new HashMap<>(1);


    public static Typeface loadTypeface(String path, Context context) {
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            cache.put(path, typeface);
        }

        return typeface;
    }

    public static Typeface loadTypefaceFromView(String path, View view) {
        return loadTypeface(path, view.getContext());
    }

    /**
     * A null view is returned unchanged, and no font is loaded.
     */
    public static <V extends TextView> V applyTypeface(String path, V view) {
        if (view != null) {
            view.setTypeface(loadTypefaceFromView(path, view));
        }

        return view;
    }

    /**
     * Loads the font once through the first view's context, then sets it on every view; a null or
     * empty array does nothing.
     */
    public static void applyTypefaceToViews(String path, TextView... views) {
        if (views == null || views.length == 0) {
            return;
        }
        final Typeface typeface = loadTypefaceFromView(path, views[0]);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }
}

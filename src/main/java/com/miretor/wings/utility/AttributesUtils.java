/*
 * Reads the current theme's accent colour: getAccentColor passes colorAccent to a private resolver
 * that looks it up through obtainStyledAttributes.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.miretor.wings.R;

public class AttributesUtils
{

    public static int getAccentColor(Context context)
    {
        return resolveColorAttr(context, R.attr.colorAccent);
    }


    private static int resolveColorAttr(Context context, int attribute)
    {
        TypedValue typedValue = new TypedValue();
        TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, new int[]{attribute});
        // Falls back to 0 when the attribute has no colour value.
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;

    }
}

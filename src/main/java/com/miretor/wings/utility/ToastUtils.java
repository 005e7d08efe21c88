/*
 * Shows long styled toasts with white text on either an error background or an info background
 * colour. The "Safely" variants catch any exception from building or showing the toast and print
 * its stack trace instead. The Activity-taking variants return early on a null activity.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import toast.styled.view.StyledToast;

public class ToastUtils {

    /**
     * Resolves the string resource with the given context, then delegates.
     */
    public static void showErrorToast(Context context, int resId) {
        showErrorToastText(context, context.getString(resId));
    }

    public static void showErrorToastText(Context context, String message) {
        StyledToast.Builder builder = new StyledToast.Builder(context);
        builder.setLength(Toast.LENGTH_LONG);
        builder.setText(message);
        builder.setTextColor(Color.WHITE);
        builder.setBackgroundColor(Color.parseColor("#D50000"));
        builder.build().show();
    }

    public static void showInfoToast(Context context, String message) {

        StyledToast.Builder builder = new StyledToast.Builder(context);
        builder.setLength(Toast.LENGTH_LONG);
        builder.setText(message);
        builder.setTextColor(Color.WHITE);
        builder.setBackgroundColor(Color.parseColor("#184c6d"));
        builder.build().show();
    }

    /**
     * Both the resource lookup and the showing sit inside try blocks, so a bad resource id is
     * printed, not thrown.
     */
    public static void showInfoToastResSafely(Activity context, int resId) {
        if (context == null) {
            return;
        }
        try {
            showInfoToastSafely(context, context.getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showInfoToastResSafely, getString runs outside any try block here, so a bad resource
     * id propagates; only failures while showing the toast are caught.
     */
    public static void showInfoToastRes(Activity context, Exception e, int resId) {
        if (context == null) {
            return;
        }
        showInfoToastSafely(context, context.getString(resId));
    }

    public static void showInfoToastSafely(Activity context, String message) {
        try {
            showInfoToast(context, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

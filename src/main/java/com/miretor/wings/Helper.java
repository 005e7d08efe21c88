package com.miretor.wings;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small queries about the device that the messaging service needs.
 */
public class Helper {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

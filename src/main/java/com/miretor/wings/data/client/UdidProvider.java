/*
 * Supplies a device identifier through the javax.inject Provider contract. It uses
 * ApiUtils.getDeviceId and falls back to ApiUtils.getAndroidId when that result is null or empty.
 * The context field must be injected before get or getAppVersion is called.
 */
package com.miretor.wings.data.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miretor.wings.utility.ApiUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class UdidProvider implements Provider<String> {
    @Inject
    protected Context context;

    public UdidProvider() {
        super();
    }

    /**
     * Returns the versionName of this app's own package, as read from PackageManager.
     */
    public String getAppVersion() {
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = packageInfo.versionName;
        return version;
    }

    @Override
    public String get() {
        String deviceId = ApiUtils.getDeviceId(context);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = ApiUtils.getAndroidId(context);
        }
        return deviceId;
    }
}

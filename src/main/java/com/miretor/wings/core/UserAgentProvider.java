/*
 * Builds, once per instance, the User-Agent string the app reports, from the app version, Build
 * fields, the SIM operator name and a bracketed list of diagnostic entries. get() computes the
 * string on its first call under a class-wide lock and returns the stored value afterwards. The
 * constructor's inputs are therefore read only once.
 */
package com.miretor.wings.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.miretor.wings.utility.Strings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Provider;

public class UserAgentProvider implements javax.inject.Provider<String> {
	protected ApplicationInfo appInfo;
	protected PackageInfo packageInfo;
	protected TelephonyManager telephonyManager;
	protected String userAgent;
	protected ClassLoader classLoader;

	public UserAgentProvider(ApplicationInfo appInfo, PackageInfo packageInfo, TelephonyManager telephonyManager,
							 ClassLoader classLoader) {

		this.appInfo = appInfo;
		this.packageInfo = packageInfo;
		this.telephonyManager = telephonyManager;
		this.classLoader = classLoader;
	}

	public PackageInfo getInfo() {
		return this.packageInfo;
	}

	@Override
	public String get() {
		if (this.userAgent == null) {
			synchronized (UserAgentProvider.class) {
				if (this.userAgent == null) {
					// With versionName "2.1" on Android 11 this begins "WingCustomer/2.1 (Android
					// 11; ", followed by manufacturer, device, brand, model and operator. A
					// missing TelephonyManager gives "not-found" as the operator.
					String ua = String.format("%s/%s (Android %s; %s %s / %s %s; %s)", new Object[]{"WingCustomer", this.packageInfo.versionName, Build.VERSION.RELEASE, Strings.sanitize(Build.MANUFACTURER), Strings.sanitize(Build.DEVICE), Strings.sanitize(Build.BRAND), Strings.sanitize(Build.MODEL), Strings.sanitize(this.telephonyManager == null ? "not-found" : this.telephonyManager.getSimOperatorName())});
					List<String> debugInfo = new ArrayList<>();
					// Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so preload is true for apps
					// installed on the system image.
					debugInfo.add("preload=" + ((this.appInfo.flags & 1) == 1));
					debugInfo.add("locale=" + Locale.getDefault());
					// Reads the client id base through the hidden SystemProperties API
					try {
						Class<?> c = this.classLoader.loadClass("android.os.SystemProperties");
						Method m = c.getMethod("get", new Class[]{String.class});
						debugInfo.add("clientidbase=" + m.invoke(c, new Object[]{"ro.com.google.clientidbase"}));
					} catch (Exception e) {
					}
					// The preload and locale entries are always added, so the bracketed suffix is
					// always appended. A failed reflective lookup above only drops the
					// clientidbase entry.
					if (debugInfo.size() > 0) {
						ua = ua + "[" + Strings.join(";", debugInfo) + "]";
					}
					this.userAgent = ua;
				}
			}
		}
		return this.userAgent;
	}
}

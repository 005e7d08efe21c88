package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.miretor.wings.track.Tracker;

import dagger.Provides;

import io.fabric.sdk.android.Fabric;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {

    /**
     * Used only by getContext; the other providers take the injected Context instead.
     */
    private Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Provides
    PackageInfo providePackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is treated as unrecoverable and turned into an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Unchecked cast: a wrong type argument fails only where the result is used.
     */
    public <T> T getSystemService(Context context, String service) {
        return (T) context.getSystemService(service);
    }

    @Provides
    @Singleton
    Tracker provideTracker(Answers answers, Crashlytics crashlytics) {
        // Picks the Crashlytics-backed tracker only when this check passes, otherwise the debug
        // one.
        if (Fabric.isInitialized())
            return new AnswersTracker(answers, crashlytics);
        else
            return new DebugTracker();
    }

    @Provides
    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    ApplicationInfo provideApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    @Provides
    ClassLoader provideClassLoader(Context context) {
        return context.getClassLoader();
    }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        return getSystemService(context, Context.TELEPHONY_SERVICE);
    }

    @Provides
    @Singleton
    Answers getAnswers() {
        if (!Fabric.isInitialized())
            return new Answers();
        return Answers.getInstance();
    }

    @Provides
    @Singleton
    Crashlytics getCrashlytics() {
        if (!Fabric.isInitialized())
            return new Crashlytics();
        return Crashlytics.getInstance();
    }

    @Provides
    @Singleton
    Context getContext() {
        return context;
    }

    @Provides
    @Named("sharedPreferences")
    SharedPreferences provideSharedPreferences(Context context) {
        // The file is named after this class, so renaming the class moves to a new, empty
        // preferences file.
        return context.getSharedPreferences(ApplicationModule.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}

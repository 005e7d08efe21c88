package com.miretor.wings.injector.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wings.core.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the user agent builder from app, package, telephony and class-loader info.
 */
public final class ApiModule_ProvidesUserAgentProviderFactory
    implements Factory<UserAgentProvider> {
  private final ApiModule module;

  private final Provider<ApplicationInfo> applicationInfoProvider;

  private final Provider<PackageInfo> packageInfoProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<ClassLoader> classLoaderProvider;

  public ApiModule_ProvidesUserAgentProviderFactory(
      ApiModule module,
      Provider<ApplicationInfo> applicationInfoProvider,
      Provider<PackageInfo> packageInfoProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ClassLoader> classLoaderProvider) {
    this.module = module;
    this.applicationInfoProvider = applicationInfoProvider;
    this.packageInfoProvider = packageInfoProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.classLoaderProvider = classLoaderProvider;
  }

  @Override
  public UserAgentProvider get() {
    // All four inputs are resolved on every call, and any of them can throw, for example package
    // lookup.
    return proxyProvidesUserAgentProvider(
        module,
        applicationInfoProvider.get(),
        packageInfoProvider.get(),
        telephonyManagerProvider.get(),
        classLoaderProvider.get());
  }

  public static ApiModule_ProvidesUserAgentProviderFactory create(
      ApiModule module,
      Provider<ApplicationInfo> applicationInfoProvider,
      Provider<PackageInfo> packageInfoProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ClassLoader> classLoaderProvider) {
    return new ApiModule_ProvidesUserAgentProviderFactory(
        module,
        applicationInfoProvider,
        packageInfoProvider,
        telephonyManagerProvider,
        classLoaderProvider);
  }

  /**
   * Static entry point used by the component to bypass the factory instance.
   */
  public static UserAgentProvider proxyProvidesUserAgentProvider(
      ApiModule instance,
      ApplicationInfo applicationInfo,
      PackageInfo packageInfo,
      TelephonyManager telephonyManager,
      ClassLoader classLoader) {
    // Null from the module is rejected with an error rather than passed on.
    return Preconditions.checkNotNull(
        instance.provideUserAgentProvider(
            applicationInfo, packageInfo, telephonyManager, classLoader),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

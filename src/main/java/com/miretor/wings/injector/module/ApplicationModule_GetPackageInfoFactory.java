package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps providePackageInfo, which throws a runtime exception when the package lookup fails.
 */
public final class ApplicationModule_GetPackageInfoFactory implements Factory<PackageInfo> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetPackageInfoFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInfo get() {
    // Resolves the context on each call and queries the package manager each time.
    return proxyGetPackageInfo(module, contextProvider.get());
  }

  public static ApplicationModule_GetPackageInfoFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_GetPackageInfoFactory(module, contextProvider);
  }

  public static PackageInfo proxyGetPackageInfo(ApplicationModule instance, Context context) {
    // Checks that a package info was returned before it is injected.
    return Preconditions.checkNotNull(
        instance.providePackageInfo(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the application info that the user agent provider consumes.
 */
public final class ApplicationModule_ProvideApplicationInfoFactory
    implements Factory<ApplicationInfo> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideApplicationInfoFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfo get() {
    // Resolves the context every time, with no caching.
    return proxyProvideApplicationInfo(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideApplicationInfoFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideApplicationInfoFactory(module, contextProvider);
  }

  public static ApplicationInfo proxyProvideApplicationInfo(
      ApplicationModule instance, Context context) {
    // Errors out if the context yields no application info.
    return Preconditions.checkNotNull(
        instance.provideApplicationInfo(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

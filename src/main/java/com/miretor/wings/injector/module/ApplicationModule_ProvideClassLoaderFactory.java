package com.miretor.wings.injector.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the app class loader to the user agent provider.
 */
public final class ApplicationModule_ProvideClassLoaderFactory implements Factory<ClassLoader> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideClassLoaderFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassLoader get() {
    // Pulls the context fresh on each call.
    return proxyProvideClassLoader(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideClassLoaderFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideClassLoaderFactory(module, contextProvider);
  }

  public static ClassLoader proxyProvideClassLoader(ApplicationModule instance, Context context) {
    // Fails fast if no class loader comes back.
    return Preconditions.checkNotNull(
        instance.provideClassLoader(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

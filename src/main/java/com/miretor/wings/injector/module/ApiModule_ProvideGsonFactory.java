package com.miretor.wings.injector.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module every time with no caching, matching the unscoped binding.
 */
public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideGsonFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return proxyProvideGson(module);
  }

  public static Gson proxyProvideGson(ApiModule instance) {
    // Turns a null Gson into an immediate error at the injection point.
    return Preconditions.checkNotNull(
        instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

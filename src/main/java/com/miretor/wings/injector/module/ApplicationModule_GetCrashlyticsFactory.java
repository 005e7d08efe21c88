package com.miretor.wings.injector.module;

import com.crashlytics.android.Crashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Reads the Crashlytics instance through the module each time get is called.
 */
public final class ApplicationModule_GetCrashlyticsFactory implements Factory<Crashlytics> {
  private final ApplicationModule module;

  public ApplicationModule_GetCrashlyticsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Crashlytics get() {
    return proxyGetCrashlytics(module);
  }

  public static ApplicationModule_GetCrashlyticsFactory create(ApplicationModule module) {
    return new ApplicationModule_GetCrashlyticsFactory(module);
  }

  public static Crashlytics proxyGetCrashlytics(ApplicationModule instance) {
    // getCrashlytics gives a new Crashlytics while Fabric is not initialised.
    return Preconditions.checkNotNull(
        instance.getCrashlytics(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

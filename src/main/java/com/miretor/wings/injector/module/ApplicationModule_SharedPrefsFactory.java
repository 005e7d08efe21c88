/*
 * Produces SharedPreferences on each get() by taking a Context from the injected provider and
 * handing it to ApplicationModule.provideSharedPreferences. Unlike the other two factories here,
 * it has no static create method, so callers use the constructor. A null result from the module is
 * rejected with a NullPointerException.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_SharedPrefsFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_SharedPrefsFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPrefs(module, contextProvider.get());
  }

  public static SharedPreferences provideSharedPrefs(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

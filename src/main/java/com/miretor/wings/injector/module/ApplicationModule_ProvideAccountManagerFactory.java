package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Returns the account manager used by the auth retry and the API headers.
 */
public final class ApplicationModule_ProvideAccountManagerFactory
    implements Factory<AccountManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideAccountManagerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // Looks up the manager again on each get call.
    return proxyProvideAccountManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideAccountManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideAccountManagerFactory(module, contextProvider);
  }

  public static AccountManager proxyProvideAccountManager(
      ApplicationModule instance, Context context) {
    // Rejects a null account manager at the injection point.
    return Preconditions.checkNotNull(
        instance.provideAccountManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

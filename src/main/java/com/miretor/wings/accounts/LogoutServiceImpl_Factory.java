/*
 * Builds LogoutServiceImpl objects for dependency injection from a context provider and an account
 * manager provider. Each get call asks both providers for values and creates a new instance
 * through the static helper, so callers outside the injector can build one the same way.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutServiceImpl_Factory implements Factory<LogoutServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public LogoutServiceImpl_Factory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /** Proxies {@link LogoutServiceImpl#LogoutServiceImpl} */
  public static LogoutServiceImpl newLogoutServiceImpl(Context context, AccountManager am) {
    return new LogoutServiceImpl(context, am);
  }

  @Override
  public LogoutServiceImpl get() {
    return newLogoutServiceImpl(contextProvider.get(), accountManagerProvider.get());
  }
}

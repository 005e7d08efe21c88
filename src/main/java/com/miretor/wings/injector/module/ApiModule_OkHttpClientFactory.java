package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wings.core.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Builds the shared HTTP client by pulling each dependency from its provider at call time.
 */
public final class ApiModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_OkHttpClientFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProviderProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Caching is left to the component, which wraps this factory when the binding is scoped.
    return proxyCreateOkHttpClient(
        module,
        contextProvider.get(),
        userAgentProviderProvider.get(),
        accountManagerProvider.get());
  }

  public static ApiModule_OkHttpClientFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProviderProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_OkHttpClientFactory(
        module, contextProvider, userAgentProviderProvider, accountManagerProvider);
  }

  public static OkHttpClient proxyCreateOkHttpClient(
      ApiModule instance,
      Context context,
      UserAgentProvider userAgentProvider,
      AccountManager accountManager) {
    // A null client fails fast here rather than surfacing later in a service.
    return Preconditions.checkNotNull(
        instance.createOkHttpClient(context, userAgentProvider, accountManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

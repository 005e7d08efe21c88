package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.ShoppingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * ShoppingService gets the same client instance, with its timeouts and authenticator.
 */
public final class ApiModule_ShoppingServiceFactory implements Factory<ShoppingService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ShoppingServiceFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ShoppingService get() {
    return proxyShoppingService(module, okHttpClientProvider.get());
  }

  public static ApiModule_ShoppingServiceFactory create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ShoppingServiceFactory(module, okHttpClientProvider);
  }

  public static ShoppingService proxyShoppingService(ApiModule instance, OkHttpClient client) {
    // Rejects a null service at creation time.
    return Preconditions.checkNotNull(
        instance.provideShoppingService(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

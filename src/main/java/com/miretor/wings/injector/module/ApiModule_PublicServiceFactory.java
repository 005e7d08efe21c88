package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.PublicService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Binds PublicService to the shared client, so it uses the same pins, cookies and auth retry.
 */
public final class ApiModule_PublicServiceFactory implements Factory<PublicService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_PublicServiceFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public PublicService get() {
    return proxyPublicService(module, okHttpClientProvider.get());
  }

  public static ApiModule_PublicServiceFactory create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_PublicServiceFactory(module, okHttpClientProvider);
  }

  public static PublicService proxyPublicService(ApiModule instance, OkHttpClient client) {
    // Guards against a null service from the module method.
    return Preconditions.checkNotNull(
        instance.providePublicService(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

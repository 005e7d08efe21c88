package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * UserService is built on the shared client, so it takes part in the token refresh.
 */
public final class ApiModule_UserServiceFactory implements Factory<UserService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_UserServiceFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public UserService get() {
    return proxyUserService(module, okHttpClientProvider.get());
  }

  public static ApiModule_UserServiceFactory create(
      ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_UserServiceFactory(module, okHttpClientProvider);
  }

  public static UserService proxyUserService(ApiModule instance, OkHttpClient client) {
    // Throws instead of injecting a null service.
    return Preconditions.checkNotNull(
        instance.provideUserService(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

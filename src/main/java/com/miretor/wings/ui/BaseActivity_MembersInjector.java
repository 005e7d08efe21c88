/*
 * Fills the six injected fields of a BaseActivity from Dagger Providers. The constructor keeps one
 * Provider per field. injectMembers calls get() on each Provider at injection time and assigns the
 * results in a fixed order through the static inject methods, which can also set a single field on
 * their own. Whether get() returns a shared instance or a new one depends on each Provider.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;

import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PackageInfo> packageInfoProvider;

  private final Provider<LogoutService> logoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<ShoppingService> shoppingServiceProvider;

  /**
   * Only stores the Providers; nothing is fetched until injectMembers runs.
   */
  public BaseActivity_MembersInjector(Provider<PackageInfo> packageInfoProvider,
      Provider<LogoutService> logoutServiceProvider, Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider,
      Provider<UserAgentProvider> userAgentProviderProvider,
      Provider<ShoppingService> shoppingServiceProvider) {
    this.packageInfoProvider = packageInfoProvider;
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.shoppingServiceProvider = shoppingServiceProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each get() runs once per injected activity, so every BaseActivity receives its values when
    // it is injected, not when this injector is built.
    injectPackageInfo(instance, packageInfoProvider.get());
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
    injectUserAgentProvider(instance, userAgentProviderProvider.get());
    injectShoppingService(instance, shoppingServiceProvider.get());
  }

  /**
   * The annotation records which BaseActivity field this method writes; the direct assignment
   * requires that field to be accessible from this package.
   */
  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.packageInfo")
  public static void injectPackageInfo(BaseActivity instance, PackageInfo packageInfo) {
    instance.packageInfo = packageInfo;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.logoutService")
  public static void injectLogoutService(BaseActivity instance, LogoutService logoutService) {
    instance.logoutService = logoutService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.userService")
  public static void injectUserService(BaseActivity instance, UserService userService) {
    instance.userService = userService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.publicService")
  public static void injectPublicService(BaseActivity instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.userAgentProvider")
  public static void injectUserAgentProvider(BaseActivity instance,
      UserAgentProvider userAgentProvider) {
    instance.userAgentProvider = userAgentProvider;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.BaseActivity.shoppingService")
  public static void injectShoppingService(BaseActivity instance, ShoppingService shoppingService) {
    instance.shoppingService = shoppingService;
  }
}

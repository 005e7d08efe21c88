/*
 * Dagger members injector for DialogFragment. It holds one provider for each of the four @Inject
 * fields. On injectMembers it takes a value from each provider and writes it onto the given
 * fragment. Static setters let a component assign a single field on its own.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DialogFragment_MembersInjector implements MembersInjector<DialogFragment> {
  private final Provider<PublicService> publicServiceProvider;
  private final Provider<UserService> userServiceProvider;
  private final Provider<ShoppingService> shoppingServiceProvider;
  private final Provider<PackageInfo> infoProvider;

  /**
   * Providers are only stored here, so values are resolved when a fragment is injected, not when
   * the injector is built.
   */
  public DialogFragment_MembersInjector(Provider<PublicService> publicServiceProvider,
      Provider<UserService> userServiceProvider, Provider<ShoppingService> shoppingServiceProvider,
      Provider<PackageInfo> infoProvider) {
    this.publicServiceProvider = publicServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.shoppingServiceProvider = shoppingServiceProvider;
    this.infoProvider = infoProvider;
  }

  @Override
  public void injectMembers(DialogFragment instance) {
    // get() is called on every injection, so whether fragments share a service instance depends on
    // each provider's scope. The fields are set in a fixed order: public, user, shopping, then
    // package info.
    setPublicService(instance, publicServiceProvider.get());
    setUserService(instance, userServiceProvider.get());
    setShoppingService(instance, shoppingServiceProvider.get());
    setInfo(instance, infoProvider.get());
  }

  /**
   * The annotation records the full name of the target field. The setter can write it directly
   * because the field is protected and this class is in the same package.
   */
  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.publicService")
  public static void setPublicService(DialogFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.userService")
  public static void setUserService(DialogFragment instance, UserService userService) {
    instance.userService = userService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.shoppingService")
  public static void setShoppingService(DialogFragment instance,
      ShoppingService shoppingService) {
    instance.shoppingService = shoppingService;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.DialogFragment.info")
  public static void setInfo(DialogFragment instance, PackageInfo info) {
    instance.info = info;
  }
}

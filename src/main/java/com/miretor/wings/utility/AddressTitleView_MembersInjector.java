/*
 * Dagger member injector for the view. It holds a provider of the user service, and on each
 * injectMembers call it takes an instance from the provider and writes it into the view's
 * package-visible field. The static helper lets other generated code set that field directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddressTitleView_MembersInjector implements MembersInjector<AddressTitleView> {
  private final Provider<UserService> userServiceProvider;

  public AddressTitleView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AddressTitleView instance) {
    // Calls get() again for each injection, so whether views share one service depends on how the
    // provider is scoped.
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.AddressTitleView.userService")
  public static void injectUserService(AddressTitleView instance, UserService userService) {
    instance.userService = userService;
  }
}

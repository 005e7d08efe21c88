/*
 * Fills the userService field of an AddressView for Dagger: injectMembers pulls a UserService from
 * the provider it was built with and passes it to the static setter, which other generated code
 * can also call directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddressView_MembersInjector implements MembersInjector<AddressView> {
  private final Provider<UserService> userServiceProvider;

  public AddressView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AddressView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.AddressView.userService")
  public static void injectUserService(AddressView instance, UserService userService) {
    instance.userService = userService;
  }
}

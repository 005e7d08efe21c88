/*
 * Supplies ContactsView's userService field from a Provider. injectMembers takes one UserService
 * from the provider on each call and passes it to the static injectUserService, which writes the
 * field directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ContactsView_MembersInjector implements MembersInjector<ContactsView> {
  private final Provider<UserService> userServiceProvider;

  public ContactsView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(ContactsView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * The annotation names the exact field this method writes.
   */
  @InjectedFieldSignature("com.miretor.wings.utility.ContactsView.userService")
  public static void injectUserService(ContactsView instance, UserService userService) {
    instance.userService = userService;
  }
}

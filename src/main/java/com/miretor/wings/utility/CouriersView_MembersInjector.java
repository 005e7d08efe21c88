/*
 * Supplies the UserService to a CouriersView: injectMembers takes a value from the provider on
 * every call and assigns it to the view's package-visible field through injectUserService.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CouriersView_MembersInjector implements MembersInjector<CouriersView> {
  private final Provider<UserService> userServiceProvider;

  public CouriersView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(CouriersView instance) {
    // The provider is asked once per injection, so whether views share one service depends on how
    // it is bound.
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.CouriersView.userService")
  public static void injectUserService(CouriersView instance, UserService userService) {
    instance.userService = userService;
  }
}

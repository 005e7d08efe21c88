/*
 * Dagger member injector for TimeslotDialog: injectMembers takes a UserService from the provider
 * on each call and writes it into the dialog's package-visible userService field.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TimeslotDialog_MembersInjector implements MembersInjector<TimeslotDialog> {
  private final Provider<UserService> userServiceProvider;

  public TimeslotDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(TimeslotDialog instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.ui.TimeslotDialog.userService")
  public static void injectUserService(TimeslotDialog instance, UserService userService) {
    instance.userService = userService;
  }
}

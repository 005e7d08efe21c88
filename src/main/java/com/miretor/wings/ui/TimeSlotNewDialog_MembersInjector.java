/*
 * Fills TimeSlotNewDialog's userService field for Dagger: injectMembers takes a UserService from
 * the provider stored at construction and writes it into the field through injectUserService.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TimeSlotNewDialog_MembersInjector implements MembersInjector<TimeSlotNewDialog> {
  private final Provider<UserService> userServiceProvider;

  public TimeSlotNewDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @InjectedFieldSignature("com.miretor.wings.ui.TimeSlotNewDialog.userService")
  public static void injectUserService(TimeSlotNewDialog instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(TimeSlotNewDialog instance) {
    // Calls get() again on each injection.
    injectUserService(instance, userServiceProvider.get());
  }
}

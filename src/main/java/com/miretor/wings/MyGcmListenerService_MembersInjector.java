/*
 * Dagger members injector that copies a UserService from its provider into the userService field
 * of a MyGcmListenerService instance.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MyGcmListenerService_MembersInjector implements MembersInjector<MyGcmListenerService> {
  private final Provider<UserService> userProvider;

  public MyGcmListenerService_MembersInjector(Provider<UserService> userProvider) {
    this.userProvider = userProvider;
  }

  @Override
  public void injectMembers(MyGcmListenerService instance) {
    // The provider is asked on each call, so every injected service gets whatever the provider
    // returns at that moment.
    injectUserService(instance, userProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.MyGcmListenerService.userService")
  public static void injectUserService(MyGcmListenerService instance, UserService userService) {
    instance.userService = userService;
  }
}

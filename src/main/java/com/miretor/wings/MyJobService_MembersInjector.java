/*
 * Dagger members injector that copies a UserService from its provider into the userService field
 * of a MyJobService instance, asking the provider once for each injection.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MyJobService_MembersInjector implements MembersInjector<MyJobService> {
  private final Provider<UserService> userProvider;

  public MyJobService_MembersInjector(Provider<UserService> userProvider) {
    this.userProvider = userProvider;
  }

  @Override
  public void injectMembers(MyJobService instance) {
    injectUserService(instance, userProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.MyJobService.userService")
  public static void injectUserService(MyJobService instance, UserService userService) {
    instance.userService = userService;
  }
}

/*
 * Members injector that sets PackageMenuView's package-private publicService field from a
 * provider, fetching a value again on each injectMembers call.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.PublicService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PackageMenuView_MembersInjector implements MembersInjector<PackageMenuView> {
  private final Provider<PublicService> publicServiceProvider;

  public PackageMenuView_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(PackageMenuView instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.PackageMenuView.publicService")
  public static void injectPublicService(PackageMenuView instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}

/*
 * Fills the @Inject field publicService of a CalculatePriceTask from a Dagger Provider.
 * injectMembers draws a value from the provider on each call and passes it to the static
 * injectPublicService, which writes the package-private field directly.
 */
package com.miretor.wings.ui.order;

import com.miretor.wings.data.client.PublicService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CalculatePriceTask_MembersInjector implements MembersInjector<CalculatePriceTask> {
  private final Provider<PublicService> publicServiceProvider;

  public CalculatePriceTask_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(CalculatePriceTask instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  /**
   * The annotation names the exact field this method writes.
   */
  @InjectedFieldSignature("com.miretor.wings.ui.order.CalculatePriceTask.publicService")
  public static void injectPublicService(CalculatePriceTask instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}

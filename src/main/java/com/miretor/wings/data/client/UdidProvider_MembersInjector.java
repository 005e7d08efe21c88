/*
 * Sets UdidProvider's context field. injectMembers takes a Context from the provider on every call
 * and assigns it through injectContext, which can write the field directly because it is protected
 * and in the same package.
 */
package com.miretor.wings.data.client;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UdidProvider_MembersInjector implements MembersInjector<UdidProvider>{
  private final Provider<Context> contextProvider;

  public UdidProvider_MembersInjector(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @InjectedFieldSignature("com.miretor.wings.data.client.UdidProvider.context")
  public static void injectContext(UdidProvider instance, Context context) {
    instance.context = context;
  }

  @Override
  public void injectMembers(UdidProvider instance) {  
    injectContext(instance, contextProvider.get());
  }
}

/*
 * Supplies the userService field of the new payment picker. injectMembers asks the provider for a
 * UserService on each call and assigns it through injectUserService. The static method can also be
 * called directly with a ready instance.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PaymentTypeViewNew_MembersInjector implements MembersInjector<PaymentTypeViewNew> {
    private final Provider<UserService> userServiceProvider;

    public PaymentTypeViewNew_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public void injectMembers(PaymentTypeViewNew instance) {
        // A fresh provider lookup happens per injected view; whether it returns a shared service
        // depends on the provider.
        injectUserService(instance, userServiceProvider.get());
    }

    /**
     * The annotation records the fully qualified field that this method writes.
     */
    @InjectedFieldSignature("com.miretor.wings.utility.PaymentTypeViewNew.userService")
    public static void injectUserService(PaymentTypeViewNew instance, UserService userService) {
        instance.userService = userService;
    }
}

/*
 * Supplies the userService field of the older payment picker. injectMembers asks the provider for
 * a UserService on each call and assigns it through injectUserService. The static method can also
 * be called directly with a ready instance.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PaymentTypeView_MembersInjector implements MembersInjector<PaymentTypeView> {
    private final Provider<UserService> userServiceProvider;

    public PaymentTypeView_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public void injectMembers(PaymentTypeView instance) {
        // One provider lookup per injected view; whether it returns a shared instance depends on
        // the provider.
        injectUserService(instance, userServiceProvider.get());
    }

    /**
     * Names the fully qualified field that this method assigns.
     */
    @InjectedFieldSignature("com.miretor.wings.utility.PaymentTypeView.userService")
    public static void injectUserService(PaymentTypeView instance, UserService userService) {
        instance.userService = userService;
    }
}

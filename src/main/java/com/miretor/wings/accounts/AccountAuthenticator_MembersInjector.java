/*
 * Fills AccountAuthenticator's injected fields. injectMembers takes one value from each provider
 * per call and assigns it through the static setters: the user service first, then the tracker.
 */
package com.miretor.wings.accounts;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.track.Tracker;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AccountAuthenticator_MembersInjector implements MembersInjector<AccountAuthenticator> {
    private final Provider<UserService> userServiceProvider;

    private final Provider<Tracker> trackerProvider;

    public AccountAuthenticator_MembersInjector(Provider<UserService> userServiceProvider, Provider<Tracker> trackerProvider) {
        this.userServiceProvider = userServiceProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * The setters assign the fields directly, so the fields must be visible from this package.
     * They can also be called without providers.
     */
    @InjectedFieldSignature("com.miretor.wings.accounts.AccountAuthenticator.tracker")
    public static void injectTracker(AccountAuthenticator instance, Tracker tracker) {
        instance.tracker = tracker;
    }

    @InjectedFieldSignature("com.miretor.wings.accounts.AccountAuthenticator.userService")
    public static void injectUserService(AccountAuthenticator instance, UserService userService) {
        instance.userService = userService;
    }

    @Override
    public void injectMembers(AccountAuthenticator instance) {
        // The providers are queried on each call, so whether instances are shared depends on how
        // they are scoped.
        injectUserService(instance, this.userServiceProvider.get());
        injectTracker(instance, this.trackerProvider.get());
    }
}

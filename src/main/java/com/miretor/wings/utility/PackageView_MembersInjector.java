/*
 * Fills the userService field of a PackageView, taking a value from the provider on each
 * injectMembers call and passing it to the static injectUserService. The static method writes the
 * package-private field directly, so it relies on sharing the package with PackageView.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PackageView_MembersInjector implements MembersInjector<PackageView> {
	private final Provider<UserService> userServiceProvider;

	public PackageView_MembersInjector(Provider<UserService> userServiceProvider) {
		this.userServiceProvider = userServiceProvider;
	}

	@InjectedFieldSignature("com.miretor.wings.utility.PackageView.userService")
	public static void injectUserService(PackageView instance, UserService userService) {
		instance.userService = userService;
	}

	@Override
	public void injectMembers(PackageView instance) {
		injectUserService(instance, userServiceProvider.get());
	}
}

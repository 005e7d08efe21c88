/*
 * Fills the userService field of a PackageViewNew, taking a value from the provider on each
 * injectMembers call and passing it to the static injectUserService. The static method writes the
 * package-private field directly, so it relies on sharing the package with PackageViewNew.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PackageViewNew_MembersInjector implements MembersInjector<PackageViewNew> {
	private final Provider<UserService> userServiceProvider;

	public PackageViewNew_MembersInjector(Provider<UserService> userServiceProvider) {
		this.userServiceProvider = userServiceProvider;
	}

	@InjectedFieldSignature("com.miretor.wings.utility.PackageViewNew.userService")
	public static void injectUserService(PackageViewNew instance, UserService userService) {
		instance.userService = userService;
	}

	@Override
	public void injectMembers(PackageViewNew instance) {
		injectUserService(instance, userServiceProvider.get());
	}
}

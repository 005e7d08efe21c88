/*
 * Members injector that writes an Activity from its provider into the loader's protected activity
 * field; the static injectActivity can do this because both classes share a package.
 */
package com.miretor.wings.utility;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NotAuthenticatedUserLoader_MembersInjector<D> implements MembersInjector<NotAuthenticatedUserLoader<D>> {
  private final Provider<Activity> activityProvider;

  public NotAuthenticatedUserLoader_MembersInjector(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public void injectMembers(NotAuthenticatedUserLoader<D> instance) {
    // Each injection asks the provider again for the activity.
    injectActivity(instance, activityProvider.get());
  }

  @InjectedFieldSignature("com.miretor.wings.utility.NotAuthenticatedUserLoader.activity")
  public static <D> void injectActivity(NotAuthenticatedUserLoader<D> instance, Activity activity) {
    instance.activity = activity;
  }
}

package com.miretor.wings.injector.module;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.miretor.wings.track.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the tracker and chooses its implementation at the point of creation.
 */
public final class ApplicationModule_GetTrackerFactory implements Factory<Tracker> {
  private final ApplicationModule module;

  private final Provider<Answers> answersProvider;

  private final Provider<Crashlytics> crashlyticsProvider;

  public ApplicationModule_GetTrackerFactory(
      ApplicationModule module,
      Provider<Answers> answersProvider,
      Provider<Crashlytics> crashlyticsProvider) {
    this.module = module;
    this.answersProvider = answersProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public Tracker get() {
    // Both Answers and Crashlytics are resolved even when the debug tracker is chosen.
    return proxyGetTracker(module, answersProvider.get(), crashlyticsProvider.get());
  }

  public static ApplicationModule_GetTrackerFactory create(
      ApplicationModule module,
      Provider<Answers> answersProvider,
      Provider<Crashlytics> crashlyticsProvider) {
    return new ApplicationModule_GetTrackerFactory(module, answersProvider, crashlyticsProvider);
  }

  public static Tracker proxyGetTracker(
      ApplicationModule instance, Answers answers, Crashlytics crashlytics) {
    // Guards the tracker binding against a null result.
    return Preconditions.checkNotNull(
        instance.provideTracker(answers, crashlytics),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

package com.miretor.wings.injector.module;

import com.crashlytics.android.answers.Answers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Fetches the Answers singleton through the module on each call.
 */
public final class ApplicationModule_GetAnswersFactory implements Factory<Answers> {
  private final ApplicationModule module;

  public ApplicationModule_GetAnswersFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Answers get() {
    return proxyGetAnswers(module);
  }

  public static ApplicationModule_GetAnswersFactory create(ApplicationModule module) {
    return new ApplicationModule_GetAnswersFactory(module);
  }

  public static Answers proxyGetAnswers(ApplicationModule instance) {
    // getAnswers gives a new Answers while Fabric is not initialised, so this does not fail then.
    return Preconditions.checkNotNull(
        instance.getAnswers(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

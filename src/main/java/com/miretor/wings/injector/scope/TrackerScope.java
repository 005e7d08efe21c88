package com.miretor.wings.injector.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A scoping annotation for tracker-related objects to be memoized in the correct component.
 */

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackerScope {
}

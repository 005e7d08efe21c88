package com.miretor.wings.injector.scope;

import javax.inject.Scope;

/**
 * A scoping annotation to permit objects whose lifetime should be conform to the life of the
 * activity to be memoized in the correct component.
 */
@Scope
public @interface PerActivity {}

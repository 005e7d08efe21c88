/*
 * Runtime-retained javax.inject scope annotation; bindings marked with it share one instance per
 * scope.
 */
package com.miretor.wings.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface UserScope {
}

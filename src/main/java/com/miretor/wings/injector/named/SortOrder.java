package com.miretor.wings.injector.named;

import javax.inject.Named;
import javax.inject.Qualifier;

/**
 * SortOrder binding key
 */
@Named("SortOrder")
@Qualifier
public @interface SortOrder {
}

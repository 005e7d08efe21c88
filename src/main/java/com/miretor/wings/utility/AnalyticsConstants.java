/*
 * Declares an empty interface with no constants or methods.
 */
package com.miretor.wings.utility;

public interface AnalyticsConstants {
}

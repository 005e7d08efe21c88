/*
 * Declares an empty type with no fields or methods.
 */
package com.miretor.wings.data;

public class AppVersionsResponse {
}

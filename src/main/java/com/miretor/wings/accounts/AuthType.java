/*
 * The two ways a user can sign in: email or Facebook.
 */
package com.miretor.wings.accounts;

public enum  AuthType {
    EMAIL,
    FACEBOOK
}

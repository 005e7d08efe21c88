/*
 * Holds only a public int value; the type parameter T is used by no member.
 */
package com.miretor.wings.data;

public class ListWrapper<T> {
    public int value;
}

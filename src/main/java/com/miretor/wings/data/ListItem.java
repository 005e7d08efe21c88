/*
 * Generic class with no fields or methods; its type parameter is unused.
 */
package com.miretor.wings.data;

public class ListItem<T> {

}

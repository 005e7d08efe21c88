/*
 * Declares OrdersWrapper as an empty class with no fields or methods.
 */
package com.miretor.wings.data;

public class OrdersWrapper {
}

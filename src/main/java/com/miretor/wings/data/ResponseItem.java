/*
 * Empty class with no fields or methods; instances hold no data.
 */
package com.miretor.wings.data;

public class ResponseItem {
}

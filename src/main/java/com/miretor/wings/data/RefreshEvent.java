/*
 * Empty object with no state; its type alone carries any meaning.
 */
package com.miretor.wings.data;

public class RefreshEvent {

    public RefreshEvent() {

    }
}

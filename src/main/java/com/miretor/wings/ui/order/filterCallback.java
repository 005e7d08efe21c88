/*
 * Declares one method that takes an iFilterCallback listener; its body does nothing.
 */
package com.miretor.wings.ui.order;

public class filterCallback {

    public void setFilterCallbackListener(iFilterCallback EVENT_CLICKED) {
    }
}

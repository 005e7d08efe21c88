/*
 * A contract with one method, onFilter, which receives a keyword string.
 */
package com.miretor.wings.ui.order;

public interface iFilterCallback {

    public void onFilter(String keyword);

}

/*
 * Callback that receives a query string along with an OnSearchingListener to pass onward.
 */
package com.miretor.wings.utility;

public interface OnSearchDynamicListener {
    void onSearch(String searchQuery, OnSearchingListener listener);
}

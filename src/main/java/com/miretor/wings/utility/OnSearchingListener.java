/*
 * Interface with no methods; OnSearchDynamicListener.onSearch takes one as a parameter.
 */
package com.miretor.wings.utility;

public interface OnSearchingListener {
}

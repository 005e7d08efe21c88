/*
 * Callback with one no-argument method, so listeners get no details of the change.
 */
package com.miretor.wings.utility;

public interface  OnKeyboardListener {
    void onKeyboardChanged();
}

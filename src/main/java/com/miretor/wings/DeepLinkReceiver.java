/*
 * Reads the link and the success flag from the broadcast's extras and writes one debug log line
 * under the tag "Wing".
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives DeepLinkDispatch's local broadcast after each link it handles, and logs the result.
 */
public class DeepLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String uri = intent.getStringExtra("com.airbnb.deeplinkdispatch.EXTRA_URI");
        // A missing success extra counts as a failure, so the error line is logged, with "null"
        // where no message was sent.
        if (intent.getBooleanExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", false)) {
            Log.d("Wing", "Success deep linking: " + uri);
        } else {
            Log.d("Wing", "Error deep linking: " + uri + " with error message "
                    + intent.getStringExtra("com.airbnb.deeplinkdispatch.EXTRA_ERROR_MESSAGE"));
        }
    }
}

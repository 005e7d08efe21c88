// Stand-in for the lannotix payment SDK's FortSdk: the SDK is not served here, and it is a billing
// service, so this stand-in answers unpaid: registerCallback takes no payment and reports
// onFailure at once, with a response map that says the payment was not made. It never reports
// success.
package com.lannotix.fort.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.lannotix.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.lannotix.sdk.android.dependancies.base.FortInterfaces;
import com.lannotix.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;

public class FortSdk {
    private static final FortSdk instance = new FortSdk();

    public static FortSdk getInstance() {
        return instance;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void registerCallback(Activity activity, FortRequest request, String environment, int requestCode,
            FortCallBackManager callbackManager, FortInterfaces.OnTnxProcessed callback) {
        Map<String, Object> requestMap = request.getRequestMap() != null ? request.getRequestMap() : new HashMap<>();
        Map<String, Object> response = new HashMap<>(requestMap);
        response.put("status", "failure");
        response.put("response_message", "Payment was not made: payment service not available");
        callback.onFailure(requestMap, response);
    }
}

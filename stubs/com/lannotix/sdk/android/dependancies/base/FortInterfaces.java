// Stand-in for the lannotix payment SDK's FortInterfaces: the SDK is not served here, and it is a
// billing service, so its stand-in answers unpaid.
package com.lannotix.sdk.android.dependancies.base;

import java.util.Map;

public interface FortInterfaces {

    interface OnTnxProcessed {
        void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);

        void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);

        void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);
    }
}

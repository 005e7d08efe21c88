// Stand-in for the lannotix payment SDK's FortRequest: the SDK is not served here, and it is a
// billing service, so its stand-in answers unpaid. The request a payment is started with.
package com.lannotix.sdk.android.dependancies.models;

import java.io.Serializable;
import java.util.Map;

public class FortRequest implements Serializable {
    private Map<String, Object> requestMap;
    private boolean showResponsePage;

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public boolean isShowResponsePage() {
        return showResponsePage;
    }

    public void setShowResponsePage(boolean showResponsePage) {
        this.showResponsePage = showResponsePage;
    }
}

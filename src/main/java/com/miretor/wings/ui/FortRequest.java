package com.miretor.wings.ui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable request for the LannoTix SDK whose field map is built from the payment settings.
 */
public class FortRequest extends com.lannotix.sdk.android.dependancies.models.FortRequest implements Serializable {
    private Map<String, Object> requestMap;
    private boolean showResponsePage = false;

    @Override
    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    @Override
    public boolean isShowResponsePage() {
        return showResponsePage;
    }

    @Override
    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    @Override
    public void setShowResponsePage(boolean showResponsePage) {
        this.showResponsePage = showResponsePage;
    }

    /**
     * This constructor leaves requestMap null until setRequestMap is called.
     */
    public FortRequest() {
    }

    public FortRequest(LannoTixSettings settings) {
        super();
        requestMap = new HashMap<>();
        // The amount is sent in minor units, rounded to the nearest unit. For example, 19.99
        // becomes "1999". Large amounts can overflow int.
        requestMap.put("amount", "" + (int) Math.round(settings.getAmount() * 100.0));
        // The command and currency are upper-cased and the language lower-cased. This throws if
        // any of them is null.
        requestMap.put("command", settings.getCommand().toUpperCase());
        requestMap.put("currency", settings.getCurrency().toUpperCase());
        requestMap.put("customer_email", settings.getCustomerEmail());
        requestMap.put("language", settings.getLanguage().toLowerCase());
        requestMap.put("merchant_reference", settings.getMerchant_reference());

        requestMap.put("sdk_token", settings.getSdkToken());
    }
}

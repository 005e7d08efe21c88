/*
 * Implements the common service by reading the "environment" and "merchantReq" Intent extras and
 * by recursively hiding the leaf views of a view tree.
 */
package com.lannotix.fort.android.sdk.service.impl;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lannotix.fort.android.sdk.service.CommonService;
import com.lannotix.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;

public class CommonServiceImpl implements CommonService {
    @Override
    public String getEnvironment(Intent intent) {
        String environment = null;
        if (intent.hasExtra("environment")) {
            environment = intent.getStringExtra("environment");
        }
        return environment;
    }

    @Override
    public FortRequest getMerchantRequestObjFromIntent(Intent intent) {
        FortRequest merchantRequest = null;
        // A missing extra and a null extra both reach the fallback below, so callers never receive
        // null.
        if (intent.hasExtra("merchantReq")) {
            // The cast throws ClassCastException if the extra holds a different Serializable type.
            merchantRequest = (FortRequest) intent.getSerializableExtra("merchantReq");
        }
        if (merchantRequest == null) {
            // fall back to an empty request
            merchantRequest = new FortRequest();
            merchantRequest.setRequestMap(new HashMap<>());
        }
        return merchantRequest;
    }

    @Override
    public void hideActivity(ViewGroup view) {
        // Walks children from last to first, recursing into nested groups; a group is hidden only
        // when it directly holds at least one non-group child.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            View child = view.getChildAt(i);

            if (child instanceof ViewGroup) {
                hideActivity((ViewGroup) child);

            } else if (child != null) {
                child.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

        }
    }
}

/*
 * Declares operations that read an environment name and a merchant request from an Intent, and
 * hide a view tree.
 */
package com.lannotix.fort.android.sdk.service;

import android.content.Intent;
import android.view.ViewGroup;

import com.lannotix.sdk.android.dependancies.models.FortRequest;

public interface CommonService {

    String getEnvironment(Intent intent);

    FortRequest getMerchantRequestObjFromIntent(Intent intent);

    void hideActivity(ViewGroup viewGroup);
}

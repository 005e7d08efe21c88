/*
 * Keeps the inherited localization behaviour except updateByLanguage, which ignores language and
 * direction and returns the given context unchanged.
 */
package com.lannotix.fort.android.sdk.service.impl;

import android.content.Context;

public class LocalizationServicePerDeviceImpl extends LocalizationServiceImpl {

    @Override
    public Context updateByLanguage(Context baseContext, String language, String direction) {
        return baseContext;
    }
}

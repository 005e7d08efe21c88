// Stand-in for the lannotix payment SDK's LocalizationServiceImpl: the SDK is not served here, and
// it is a billing service, so its stand-in answers unpaid. It gives a context in the given
// language.
package com.lannotix.fort.android.sdk.service.impl;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocalizationServiceImpl {

    public Context updateByLanguage(Context context, String language, String direction) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}

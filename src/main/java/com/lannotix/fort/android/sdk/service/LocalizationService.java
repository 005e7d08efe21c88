/*
 * Declares operations that apply a language and layout direction to a Context, restore a locale
 * and choose a default locale.
 */
package com.lannotix.fort.android.sdk.service;

import android.content.Context;
import android.content.Intent;

public interface LocalizationService {

    Context updateByLanguage(Context context, String defaultLocale, String direction);

    void restoreLocale(Context context, String s);

    String getDefaultLocale(Intent intent, Context context);

}

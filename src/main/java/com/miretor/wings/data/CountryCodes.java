package com.miretor.wings.data;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Country ISO codes and their international dialing codes, from libphonenumber's metadata.
 */
public class CountryCodes {

    private static final PhoneNumberUtil PHONE_NUMBER_UTIL = PhoneNumberUtil.getInstance();
    private static final List<String> REGIONS = new ArrayList<>(PHONE_NUMBER_UTIL.getSupportedRegions());

    static {
        Collections.sort(REGIONS);
    }

    /**
     * The dialing code without "+" (e.g. "971" for "AE"), or "" for an unknown country.
     */
    public static String getDialCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        int dialCode = PHONE_NUMBER_UTIL.getCountryCodeForRegion(countryCode.toUpperCase());
        return dialCode > 0 ? String.valueOf(dialCode) : "";
    }

    /**
     * The ISO code of the country whose dialing code starts the given digits, or null.
     */
    public static String getCountryForPhone(String digits) {
        for (int length = 1; length <= 3 && length <= digits.length(); length++) {
            String region = PHONE_NUMBER_UTIL.getRegionCodeForCountryCode(Integer.parseInt(digits.substring(0, length)));
            if (!PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) && !"ZZ".equals(region)) {
                return region;
            }
        }
        return null;
    }

    /**
     * The position of the country in this table, or -1.
     */
    public static int indexOf(String countryCode) {
        return REGIONS.indexOf(countryCode);
    }

    public static String getDialCode(int index) {
        return getDialCode(REGIONS.get(index));
    }
}

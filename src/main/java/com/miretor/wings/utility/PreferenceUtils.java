/*
 * Keeps the app's persisted state in one private SharedPreferences file named "code", reached
 * through the application context: the signed-in user, country, settings, promo code, locale,
 * market place id, last location and assorted flags. Most setters open an editor, put or remove
 * keys and pass it to applyEditor, which writes with apply(); setLocale uses commit() instead.
 * Three static caches (decimal point, country, settings) sit in front of the store and are reset
 * by saveSettings and saveCountry, so writes to those keys should go through these methods to keep
 * the caches in step. Passing null to saveUser, saveCountry, savePromoCode or saveSettings removes
 * that group's keys.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.ui.international.CountryInterItem;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils implements Constants {

    /**
     * Zero means "not loaded": getDecimalPoint re-reads the store whenever it holds 0, so a stored
     * decimal point of 0 is read again on every call. saveSettings and getUserSettings overwrite
     * it directly.
     */
    private static int decimalPointCache = 0;
    /**
     * Country last built by getUserCountry; saveCountry sets it back to null so the next read
     * rebuilds it from the store.
     */
    public static CountryInterItem countryCache = null;
    /**
     * Built lazily by getUserSettings and set back to null at the end of saveSettings.
     */
    public static SettingsItem settingsCache = null;

    /**
     * On null, removes every user key and blanks the stored push registration id. Otherwise writes
     * the user fields, then stores the push and SMS choices through their own setters, each a
     * separate apply. The null branch leaves those two choices in place.
     */
    public static void saveUser(User user){
        SharedPreferences.Editor editor = getCodePreferences().edit();

        if (user == null) {
            editor.remove("user_id");
            editor.remove("login");
            editor.remove("customer_id");
            editor.remove("first_name");
            editor.remove("last_name");
            editor.remove("phone");
            editor.remove("email");
            editor.remove("verified");
            editor.remove("available_balance");
            editor.remove("total_balance");
            editor.remove("unlimited_credit");

            //clear gcm id
            setGcmRegId("");

            applyEditor(editor);
        }else {
            // Ids are stored as ints; getUser reads them back with 0 as the default, so a cleared
            // user reads as id 0.
            editor.putInt("user_id", user.getId());
            editor.putString("login", user.getLogin());
            editor.putInt("customer_id", user.getCustomerId());
            editor.putString("first_name", user.getFirstName());
            editor.putString("last_name", user.getLastName());
            editor.putString("email", user.getEmail());
            editor.putString("phone", user.getPhone());
            editor.putBoolean("verified", user.isVerified());
            editor.putString("available_balance", user.getAvailableBalance());
            editor.putString("total_balance", user.getTotalBalance());
            editor.putBoolean("unlimited_credit", user.isUnlimitedCredit());
            applyEditor(editor);

            // These keys lie outside the user group, so logging out with saveUser(null) keeps
            // them.
            setPushNotification(user.isPushStatus());
            setSMSReceive(user.isSmsStatus());
        }
    }

    /**
     * Holds the class lock, as getUserCountry does, so a rebuild of the cache cannot interleave
     * with this write. Latitude and longitude are stored as text, e.g. 41.3 becomes "41.3", and
     * getUserCountry parses them back with Double.valueOf.
     */
    public static synchronized void saveCountry(CountryInterItem country){
        SharedPreferences.Editor editor = getCodePreferences().edit();



        if (country == null) {
            editor.remove("nameCountry");
            editor.remove("code_name");
            editor.remove("country_id");
            editor.remove("lat");
            editor.remove("lon");

            applyEditor(editor);
        }else {

            editor.putLong("country_id", country.getCountryId());
            editor.putString("code_name", country.getSortName());
            editor.putString("nameCountry", country.getName());
            editor.putString("lat",String.valueOf(country.getLatitude()));
            editor.putString("lon",String.valueOf(country.getLongitude()));

            applyEditor(editor);

        }

        // apply() updates the in-memory preferences at once, so clearing the cache here makes the
        // next getUserCountry rebuild from the values just written.
        countryCache = null;
    }

    public static void setVerified(boolean verified){
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("verified", verified);
        applyEditor(editor);
    }

    public static void setGcmIdSaved(boolean flag){
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("gcmIdSaved", flag);
        applyEditor(editor);
    }

    /**
     * Opens the same "code" file as getCodePreferences but through a context the caller supplies;
     * setReferrer uses it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    /**
     * Absent key reads as true, so this stays true until setFirstFree stores false.
     */
    public static boolean isFirstFree() {
        return getCodePreferences().getBoolean("firstFree", true);
    }

    public static boolean isNewFirstTime(){
        return getCodePreferences().getBoolean("new_first_time", true);
    }

    /**
     * Defaults to true, and setLocale stores true here again after validating, so the locale check
     * in setLocale stays on until something stores false.
     */
    public static boolean isLanguageChanged() {
        return getCodePreferences().getBoolean("changed", true);
    }

    public static boolean isPublic() {
        return getCodePreferences().getBoolean("is_public", true);
    }

    public static boolean isPushNotification() {
        return getCodePreferences().getBoolean("pref_push_notification", true);
    }

    public static boolean getAppCustomValue() {
        return getCodePreferences().getBoolean("custom_value", false);
    }

    /**
     * Looked up on every call through the application context, so callers need no Context of their
     * own.
     */
    public static SharedPreferences getCodePreferences() {
        return WingApplication.getApplicationCtx().getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    public static String getCountryShortName() {
        return getCodePreferences().getString("countryShortName", "");
    }

    public static String getCurrencyCode() {
        return getCodePreferences().getString("currency", "");
    }

    /**
     * Falls back to 2 when the key is absent and keeps the result in the cache. For example, with
     * no key the first call caches 2 and later calls skip the store; with a stored 0 the cache
     * stays 0 and each call reads the store again.
     */
    public static Integer getDecimalPoint() {
        if (decimalPointCache == 0) {
            decimalPointCache = getCodePreferences().getInt("decimal_point", 2);
        }
        return decimalPointCache;
    }

    public static String getGcmRegId() {
        return getCodePreferences().getString("regId1", "");
    }

    public static String getLocale(){
        return getCodePreferences().getString("locale", "en");
    }

    /**
     * Rebuilds a Location with provider "gps" from the text written by setLocation. Absent keys
     * give latitude 0, longitude 0 and time 0; Double.valueOf throws NumberFormatException if a
     * stored value is not numeric.
     */
    public static Location getLocation() {
        SharedPreferences preferences = getCodePreferences();
        Location location = new Location("gps");
        location.setLatitude(Double.valueOf(preferences.getString("latitude", "0")));
        location.setLongitude(Double.valueOf(preferences.getString("longitude", "0")));
        location.setTime(preferences.getLong("time", 0));
        return location;
    }

    /**
     * The "marketplace_id" key may hold a long from setOldMarketPlaceId or an int from
     * setMarketPlaceId. Reading an int there as a long throws ClassCastException, so the method
     * then reads it as an int.
     */
    public static Long getOldMarketPlaceID(){
        SharedPreferences preferences = getCodePreferences();

        // Returned only when the outer catch swallows an exception other than ClassCastException;
        // an absent key yields the getLong default of 0.
        Long marketPlaceId = 1l;
        try {
            try {
                marketPlaceId = preferences.getLong("marketplace_id", 0l);
            }catch (ClassCastException exception){
                return (long) preferences.getInt("marketplace_id", 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return marketPlaceId;
    }

    /**
     * Absent key reads as 1, not 0.
     */
    public static Long getOrderId() {
        return getCodePreferences().getLong("order_id", 1l);
    }

    /**
     * The presence of promo_code_id marks a saved code. The other keys are gathered into a
     * JSONObject with the field names PromoCod's constructor reads; a JSONException from put
     * yields null.
     */
    public static PromoCod getPromoCode() {

        SharedPreferences preferences = getCodePreferences();
        if (preferences.contains("promo_code_id")) {

            try {
                JSONObject promoCode = new JSONObject();

                promoCode.put("id", preferences.getLong("promo_code_id", 0));
                // JSONObject.put with a null value removes the name, so "image" is left out when
                // no image key exists. savePromoCode writes "" for a missing image, so this
                // happens only if the key is absent.
                promoCode.put("image", preferences.getString("promo_code_image", null));
                promoCode.put("code", preferences.getString("promo_code_code", ""));
                promoCode.put("title", preferences.getString("promo_code_title", ""));
                promoCode.put("subtitle", preferences.getString("promo_code_subtitle", ""));
                promoCode.put("benefit_type", preferences.getString("promo_code_benefit_type", ""));
                // Both numbers are stored as text by savePromoCode, so they reach PromoCod as JSON
                // strings, with "0" when absent.
                promoCode.put("benefit_value", preferences.getString("promo_code_benefit_value", "0"));
                promoCode.put("discount", preferences.getString("promo_cod_discount", "0"));
                return new PromoCod(promoCode);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }else {
            return null;
        }

    }

    public static String getPromoCodeList(){
        return getCodePreferences().getString("promoCodeList", "");
    }

    public static String getReferrer(){
        return getCodePreferences().getString("referrer", "");
    }

    /**
     * Always returns a new User, never null; with nothing saved it has id 0, empty strings,
     * balances "0" and both flags false.
     */
    public static User getUser() {
        SharedPreferences preferences = getCodePreferences();
        User user = new User();
        user.setId(preferences.getInt("user_id", 0));
        user.setCustomerId(preferences.getInt("customer_id", 0));
        user.setFirstName(preferences.getString("first_name", ""));
        user.setLastName(preferences.getString("last_name", ""));
        user.setPhone(preferences.getString("phone", ""));
        user.setEmail(preferences.getString("email", ""));
        user.setLogin(preferences.getString("login", ""));
        user.setVerified(preferences.getBoolean("verified", false));
        user.setTotalBalance(preferences.getString("total_balance", "0"));
        user.setAvailableBalance(preferences.getString("available_balance", "0"));
        user.setUnlimitedCredit(preferences.getBoolean("unlimited_credit", false));
        return user;
    }

    public static synchronized CountryInterItem getUserCountry() {
        // Filled through a local: saveCountry, run by UserGetTask off the main thread, holds the
        // same class lock, so it cannot clear the cache while it is being filled here.
        CountryInterItem country = countryCache;
        if(country == null) {
            SharedPreferences preferences = getCodePreferences();
            country = new CountryInterItem();
            country.setCountryId(preferences.getLong("country_id", 0l));
            country.setSortName(preferences.getString("code_name", ""));
            country.setName(preferences.getString("nameCountry", ""));
            // Missing coordinates default to "0.0", which parses to 0.0.
            country.setLatitude(Double.valueOf(preferences.getString("lat", "0.0")));
            country.setLongitude(Double.valueOf(preferences.getString("lon", "0.0")));
            countryCache = country;
        }

        return country;
    }

    /**
     * Built from the store plus getMarketPlaceId and getUserCountry, then cached until
     * saveSettings clears it. Unlike the country read it holds no lock.
     */
    public static SettingsItem getUserSettings() {
        if(settingsCache == null) {
            SharedPreferences preferences = getCodePreferences();
            settingsCache = new SettingsItem();
            // This call may rewrite marketplace_id as an int while the settings are being built.
            settingsCache.setMarketPlaceId(getMarketPlaceId());
            settingsCache.setCustom(preferences.getBoolean("custom", false));
            // Defaults to 0 here but to 2 in getDecimalPoint. With the key absent, the assignment
            // below sets decimalPointCache to 0, so getDecimalPoint re-reads and returns 2.
            settingsCache.setDecimalPoint(preferences.getInt("decimal_point", 0));
            settingsCache.setDisableInternationalOrders(preferences.getBoolean("disable_international_orders", false));
            settingsCache.setName(preferences.getString("name", ""));
            settingsCache.setReceiveOrdersFromWing(preferences.getBoolean("receive_orders_from_wing", true));
            settingsCache.setZoneId(preferences.getString("zone_id", ""));
            // The stored key is "orderReferenceIdVisibility", read with true as the default, and
            // feeds setDisableReferenceId.
            settingsCache.setDisableReferenceId(preferences.getBoolean("orderReferenceIdVisibility", true));

            // Shares the country cache, so the settings hold the same CountryInterItem instance
            // that getUserCountry returns.
            settingsCache.setCountry(getUserCountry());
            settingsCache.setNewModelEnabled(preferences.getBoolean("newModelEnabled", false));
            settingsCache.setDisableMandatoryFieldsOnOrderForm(preferences.getBoolean("disableMandatoryFieldsOnOrderForm", false));

            decimalPointCache = settingsCache.getDecimalPoint();
        }

        return settingsCache;
    }

    public static boolean isSMSReceive() {
        return getCodePreferences().getBoolean("pref_sms_receive", true);
    }

    public static boolean isVerified(){
        return getCodePreferences().getBoolean("verified", false);
    }

    /**
     * The key holds an int after setMarketPlaceId or saveSettings, or a long after
     * setOldMarketPlaceId. getInt on a long throws ClassCastException, which is treated as 0.
     * Example: a stored long 5 reads as 0 here, getOldMarketPlaceID returns 5, it is rewritten as
     * int 5 and returned; the next call reads int 5 directly.
     */
    public static Integer getMarketPlaceId() {
        Long receivedID;
        try {
            receivedID = Long.valueOf(getCodePreferences().getInt("marketplace_id", 0));
        } catch (ClassCastException exception) {
            receivedID = 0l;
        }
        // Boxed zero so equals can compare it with the boxed Long read above.
        Long zero = 0L;

        if(zero.equals(receivedID))
        {
            // With the key absent both reads give 0, so no migration happens and the default below
            // is used.
            Long oldMarketId = getOldMarketPlaceID();
            if(oldMarketId > 0l){
                // intValue keeps only the low 32 bits, so a long id above Integer.MAX_VALUE would
                // change value here.
                setMarketPlaceId(oldMarketId.intValue());
                return oldMarketId.intValue();
            }
        }

        Integer marketPlaceId = null;
        if(zero.equals(receivedID)){
            // The default is returned but not stored, so each call with no saved id asks ApiUtils
            // again.
            marketPlaceId = ApiUtils.getDefaultMarketPlaceID().intValue();
        }else {
            marketPlaceId = receivedID.intValue();
        }
        return marketPlaceId;
    }

    public static Integer getProfileNumber() {
        return getCodePreferences().getInt("app_profile_number", 1);
    }

    public static Integer getPublicMarketPlaceId() {
        return getCodePreferences().getInt("public_marketplace_id", 0);
    }

    /**
     * Every write that goes through here uses apply(): memory updates at once, the disk write runs
     * in the background and any failure is not reported back.
     */
    private static void applyEditor(SharedPreferences.Editor editor) {

        editor.apply();
    }

    /**
     * Writes only the store; decimalPointCache and settingsCache keep their old values until
     * saveSettings or getUserSettings refresh them.
     */
    public static void setDecimalPoint(Integer decimalPoint) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("decimal_point", decimalPoint);
        applyEditor(editor);
    }

    public static void setFirstFree(boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("firstFree", flag);
        applyEditor(editor);
    }

    public static void setNewFirstTime(boolean flag){
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("new_first_time", flag);
        applyEditor(editor);
    }

    public static void setGcmRegId(String regId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("regId1", regId);
        applyEditor(editor);
    }

    public static void setSurvey(boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("survey", flag);
        applyEditor(editor);
    }

    /**
     * While isLanguageChanged is true, any value outside the listed codes becomes "en": "de" is
     * stored as "en", "ru" is kept.
     */
    public static void setLocale(String value){
        SharedPreferences.Editor editor = getCodePreferences().edit();
        if(isLanguageChanged()) {
            if(!Arrays.asList("en", "ar", "fr", "mn", "ru", "sr", "tr", "es", "uz", "it", "la").contains(value)) {
                value = "en";
            }

            // Stores true under "changed" through its own apply, separate from this editor.
            setNotChangedLanguage(true);
        }

        editor.putString("locale", value);
        // commit() writes synchronously, so the locale is on disk when this returns; its success
        // flag is ignored.
        editor.commit();
    }

    public static void setAppCustomValue(Boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("custom_value", flag);
        applyEditor(editor);
    }

    public static void setCountryShortName(String name) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("countryShortName", name);
        applyEditor(editor);
    }

    public static void setCurrencyCode(String currencyCode) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("currency", currencyCode);
        applyEditor(editor);
    }

    /**
     * Writes the int form of the key, the form getMarketPlaceId reads first; settingsCache is left
     * as it is.
     */
    public static void setMarketPlaceId(Integer marketPlaceId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("marketplace_id", marketPlaceId);
        applyEditor(editor);
    }

    public static void setNotChangedLanguage(boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("changed", flag);
        editor.apply();
    }

    /**
     * Replaces the value with a long under the same key; getMarketPlaceId then fails its int read
     * and migrates it back to an int.
     */
    public static void setOldMarketPlaceId(Long marketPlaceId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putLong("marketplace_id", marketPlaceId);
        applyEditor(editor);
    }

    public static void setOrderId(Long orderId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putLong("order_id", orderId);
        applyEditor(editor);
    }

    public static void setProfileNumber(Integer number) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("app_profile_number", number);
        applyEditor(editor);
    }

    public static void setPublicMarketPlaceId(Integer marketPlaceId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putInt("public_marketplace_id", marketPlaceId);
        applyEditor(editor);
    }

    public static void setPushNotification(Boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("pref_push_notification", flag);
        applyEditor(editor);
    }

    public static void setSMSReceive(Boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("pref_sms_receive", flag);
        applyEditor(editor);
    }

    /**
     * The location must not be null; coordinates are stored as text so getLocation can parse them
     * back with full precision.
     */
    public static void setLocation(Location location) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.putLong("time", location.getTime());
        applyEditor(editor);
    }

    public static void setMerchant(boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("isMerchant", flag);
        applyEditor(editor);
    }

    /**
     * On null, removes every promo key, so getPromoCode then returns null. Otherwise null fields
     * are stored as 0, "" or "0". The discount key is spelled "promo_cod_discount" in both this
     * method and getPromoCode and must stay matched.
     */
    public static void savePromoCode(PromoCod promoCod) {
        SharedPreferences.Editor editor = getCodePreferences().edit();

        if (promoCod == null) {
            editor.remove("promo_code_id");
            editor.remove("promo_code_image");
            editor.remove("promo_code_code");
            editor.remove("promo_code_title");
            editor.remove("promo_code_subtitle");
            editor.remove("promo_code_benefit_type");
            editor.remove("promo_code_benefit_value");
            editor.remove("promo_cod_discount");

            applyEditor(editor);
        }else {
            // The id is written even when it is 0, so contains("promo_code_id") still reports a
            // saved code.
            editor.putLong("promo_code_id", promoCod.getId() != null ? promoCod.getId() : 0);
            editor.putString("promo_code_image", promoCod.getImageUrl() != null ? promoCod.getImageUrl() : "");
            editor.putString("promo_code_code", promoCod.getCode() != null ? promoCod.getCode() : "");
            editor.putString("promo_code_title", promoCod.getTitle() != null ? promoCod.getTitle() : "");
            editor.putString("promo_code_subtitle", promoCod.getSubtitle() != null ? promoCod.getSubtitle() : "");
            editor.putString("promo_code_benefit_type", promoCod.getBenefit_type() != null ? promoCod.getBenefit_type() : "");
            editor.putString("promo_code_benefit_value", promoCod.getBenefit_value() != null ? promoCod.getBenefit_value().toString() : "0");
            editor.putString("promo_cod_discount", promoCod.getDiscount() != null ? promoCod.getDiscount().toString() : "0");

            applyEditor(editor);
        }
    }

    public static void setPromoCodeList(String promoCodeJSONArray) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("promoCodeList", promoCodeJSONArray);
        applyEditor(editor);
    }

    public static void setPublic(boolean flag) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("is_public", flag);
        applyEditor(editor);
    }

    /**
     * Writes to the same "code" file as the other setters, but through the given context instead
     * of the application one.
     */
    public static void setReferrer(Context context, String referrer){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("referrer", referrer);
        applyEditor(editor);
    }

    /**
     * Writes or removes the settings keys, saves the country through saveCountry (its own editor,
     * applied before this one) and resets the caches so the next reads rebuild from the store.
     */
    public static void saveSettings(SettingsItem settingsItem) {
        SharedPreferences.Editor editor = getCodePreferences().edit();

        if (settingsItem == null) {
            editor.remove("marketplace_id");
            editor.remove("custom");
            editor.remove("decimal_point");
            editor.remove("disable_international_orders");
            editor.remove("name");
            editor.remove("receive_orders_from_wing");
            editor.remove("zone_id");
            editor.remove("orderReferenceIdVisibility");
            editor.remove("newModelEnabled");

            // With decimal_point removed, the next getDecimalPoint re-reads and falls back to 2.
            decimalPointCache = 0;
            saveCountry(null);

            applyEditor(editor);
        }else {

            editor.putInt("marketplace_id", settingsItem.getMarketPlaceId());
            editor.putBoolean("custom", settingsItem.getCustom());
            editor.putInt("decimal_point", settingsItem.getDecimalPoint());
            editor.putBoolean("disable_international_orders", settingsItem.getDisableInternationalOrders());
            editor.putString("name", settingsItem.getName());
            editor.putBoolean("receive_orders_from_wing", settingsItem.getReceiveOrdersFromWing());
            editor.putString("zone_id", settingsItem.getZoneId());
            editor.putBoolean("orderReferenceIdVisibility", settingsItem.getDisableReferenceId());
            editor.putBoolean("newModelEnabled", settingsItem.getNewModelEnabled());
            editor.putBoolean("disableMandatoryFieldsOnOrderForm", settingsItem.getDisableMandatoryFieldsOnOrderForm());

            // Set at once so getDecimalPoint returns the new value without reading the store.
            decimalPointCache = settingsItem.getDecimalPoint();
            saveCountry(settingsItem.getCountry());

            applyEditor(editor);

        }

        // Done in both branches, so the next getUserSettings rebuilds from the keys just written.
        settingsCache = null;
    }
}

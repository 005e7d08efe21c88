/*
 * Signed-in account record that holds profile, balance, currency and country fields and also
 * writes several values into PreferenceUtils while its JSON constructor runs. Those writes happen
 * in order as keys are read, so building a User from a response also updates the stored
 * marketplace id, locale, currency code, country and merchant flag, even if an exception stops the
 * constructor partway. Fields the JSON constructor never reads, such as session id, password,
 * active and settingsItem, keep null or false until set through setters.
 */
package com.miretor.wings.data;

import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
    /**
     * A fixed serial version lets serialized instances be read back after compatible class
     * changes; changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -7495897652017488896L;

    protected Integer id;
    protected Integer customerId;
    protected String phone;
    protected String sessionId;
    protected String email;
    protected String login;
    protected String password;
    private String firstName;
    private String lastName;
    private boolean pushStatus;
    private boolean smsStatus;
    private boolean verified;
    private boolean hasSession;
    private String facebookId;
    private String facebookAccessToken;
    private boolean facebookAccount;
    private boolean active;
    private boolean unlimitedCredit;
    /**
     * Stored as text made from doubles, e.g. 12.5 becomes "12.5" and 100 becomes "100.0".
     */
    private String totalBalance;
    private String availableBalance;
    private String currencyCode;
    private String currencyName;
    private String countryCode;
    private String countryName;
    private String countryShortName;
    /**
     * The JSON constructor does not fill this; only setSettingsItem assigns it.
     */
    private SettingsItem settingsItem;

    public User() {}

    public boolean isActive() {
        return active;
    }

    public boolean isFacebookAccount() {
        return facebookAccount;
    }

    public boolean isHasSession() {
        return hasSession;
    }

    public boolean isPushStatus() {
        return pushStatus;
    }

    public boolean isSmsStatus() {
        return smsStatus;
    }

    public boolean isUnlimitedCredit() {
        return unlimitedCredit;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SettingsItem getSettingsItem() {
        return settingsItem;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public void setFacebookAccount(boolean facebookAccount) {
        this.facebookAccount = facebookAccount;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String name) {
        this.firstName = name;
    }

    public void setHasSession(boolean hasSession) {
        this.hasSession = hasSession;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSettingsItem(SettingsItem settingsItem) {
        this.settingsItem = settingsItem;
    }

    public void setSmsStatus(boolean smsStatus) {
        this.smsStatus = smsStatus;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setUnlimitedCredit(boolean unlimitedCredit) {
        this.unlimitedCredit = unlimitedCredit;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public String toString() {
        // Prints eight fields, with first name under the label name; customer id, balances,
        // currency, country and settings are left out.
        return "User{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", facebookId='" + facebookId + '\'' +
                ", facebookAccessToken='" + facebookAccessToken + '\'' +
                ", name='" + firstName + '\'' +
                '}';
    }

    public User(JSONObject json) throws JSONException {
        // A missing user_id or customer_id yields 0, not null, since optInt returns a primitive
        // default.
        this.id = json.optInt("user_id");
        this.customerId = json.optInt("customer_id");
        this.email = json.optString("email");
        this.login = json.optString("login");
        // Phone is never null after this constructor: a null or absent value becomes the empty
        // string, unlike first and last name, which stay null.
        if(!json.isNull("phone"))
            this.phone = json.optString("phone");
        else
            this.phone="";
        if(!json.isNull("first_name"))
            this.firstName = json.optString("first_name");
        if(!json.isNull("last_name"))
            this.lastName = json.optString("last_name");

        this.pushStatus = json.optBoolean("push_status");
        this.smsStatus  = json.optBoolean("sms_status");
        // verified mirrors the valid_phone flag; missing boolean keys read false.
        this.verified = json.optBoolean("valid_phone");

        this.unlimitedCredit = json.optBoolean("unlimited_credit");
        // optDouble without a fallback returns NaN for an absent key, so the balance text becomes
        // "NaN" rather than "0.0".
        this.totalBalance = String.valueOf(json.optDouble("total_balance"));
        this.availableBalance  = String.valueOf(json.optDouble("available_balance"));

        // The marketplace id goes only to preferences and is not kept on this object.
        if(!json.isNull("marketplace_id"))
            PreferenceUtils.setMarketPlaceId(json.optInt("marketplace_id"));
        // The server language is applied only when PreferenceUtils.isLanguageChanged returns true,
        // and then only if language_key is present.
        if(PreferenceUtils.isLanguageChanged()) {
            if(!json.isNull("language_key"))
                PreferenceUtils.setLocale(json.optString("language_key"));
        }

        if(!json.isNull("currency")) {
            // getJSONObject throws JSONException if currency is present but not an object, after
            // the earlier preference writes have already happened.
            JSONObject jsonObject = json.getJSONObject("currency");
            this.currencyCode = jsonObject.optString("code");
            // The code is stored both on this object and in preferences, so readers of either see
            // the same value.
            PreferenceUtils.setCurrencyCode(jsonObject.optString("code"));
            this.currencyName = jsonObject.optString("name");
        }
        if(!json.isNull("country")) {
            JSONObject jsonObject = json.getJSONObject("country");
            // The numeric country id is turned into text, e.g. id 12 becomes "12"; an object
            // without an id gives "0".
            this.countryCode = String.valueOf(jsonObject.optLong("id"));
            this.countryName = jsonObject.optString("name");
            // The short name comes from the description key and is saved to preferences as well.
            this.countryShortName = jsonObject.optString("description");
            PreferenceUtils.saveCountry(new CountryInterItem(jsonObject));
            PreferenceUtils.setCountryShortName(jsonObject.optString("description"));
        }
        // Only the exact value CASH_CLIENTS clears the merchant flag; any other non-null value,
        // even an empty string, sets it, and a null or missing merchant_type clears it.
        if(!json.isNull("merchant_type")) {
            if("CASH_CLIENTS".equals(json.optString("merchant_type")))
                PreferenceUtils.setMerchant(false);
            else
                PreferenceUtils.setMerchant(true);


        } else {
            PreferenceUtils.setMerchant(false);
        }
    }
}

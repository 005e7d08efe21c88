// Stand-in for the app's delivery platform API, which is not available here: a customer account.
package com.miretor.wings.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A customer kept in memory. Tests may read and change it through the public accessors; changes
 * are seen by the next request.
 */
public final class Customer {

    final long userId;
    final long customerId;
    String login;
    String email;
    String password;
    String firstName;
    String lastName;
    String phone;
    boolean pushStatus = true;
    boolean smsStatus = true;
    boolean validPhone;
    boolean active = true;
    boolean unlimitedCredit;
    double totalBalance;
    double availableBalance;
    int marketplaceId;
    String languageKey = "en";
    String merchantType;
    String facebookId;
    String verificationCode;
    final List<String> sentCodes = new ArrayList<>();
    final Map<Long, JsonObject> addressBooks = new LinkedHashMap<>();
    final Map<Long, JsonObject> shoppingAddresses = new LinkedHashMap<>();
    final List<JsonObject> devices = new ArrayList<>();

    Customer(long userId, long customerId) {
        this.userId = userId;
        this.customerId = customerId;
    }

    public long userId() {
        return userId;
    }

    public long customerId() {
        return customerId;
    }

    public String login() {
        return login;
    }

    public String email() {
        return email;
    }

    public String password() {
        return password;
    }

    public String firstName() {
        return firstName;
    }

    public String lastName() {
        return lastName;
    }

    public String phone() {
        return phone;
    }

    public boolean pushStatus() {
        return pushStatus;
    }

    public boolean smsStatus() {
        return smsStatus;
    }

    /** Whether the phone number was confirmed with a code. */
    public boolean phoneVerified() {
        return validPhone;
    }

    public boolean active() {
        return active;
    }

    public int marketplaceId() {
        return marketplaceId;
    }

    public double availableBalance() {
        return availableBalance;
    }

    public String facebookId() {
        return facebookId;
    }

    /** The last code sent by GET /api/v1/user/verify (null when none is pending). */
    public String verificationCode() {
        return verificationCode;
    }

    /** Every code sent to this customer, oldest first. */
    public List<String> sentCodes() {
        return new ArrayList<>(sentCodes);
    }

    /** The address-book entries as the app reads them. */
    public List<JsonObject> addressBooks() {
        return new ArrayList<>(addressBooks.values());
    }

    /** The devices registered through POST /api/v1/customer/register_device. */
    public List<JsonObject> devices() {
        return new ArrayList<>(devices);
    }

    public Customer setPhoneVerified(boolean verified) {
        this.validPhone = verified;
        return this;
    }

    public Customer setActive(boolean active) {
        this.active = active;
        return this;
    }

    public Customer setMarketplaceId(int marketplaceId) {
        this.marketplaceId = marketplaceId;
        return this;
    }

    /** Sets the credit balance (total and available) that credit_balance orders are paid from. */
    public Customer setBalance(double balance) {
        this.totalBalance = balance;
        this.availableBalance = balance;
        return this;
    }

    public Customer setUnlimitedCredit(boolean unlimitedCredit) {
        this.unlimitedCredit = unlimitedCredit;
        return this;
    }

    /** E.g. "CASH_CLIENTS"; null leaves the key out of the account. */
    public Customer setMerchantType(String merchantType) {
        this.merchantType = merchantType;
        return this;
    }

    public Customer setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
        return this;
    }

    public Customer setPassword(String password) {
        this.password = password;
        return this;
    }

    public Customer setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /** Links the account to a Facebook user (as a Facebook sign-up does). */
    public Customer setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    String fullName() {
        String n = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return n.isEmpty() ? (email == null ? phone : email) : n;
    }

    /** The account as GET /api/v1/customer/account answers it (the app's User(JSONObject)). */
    JsonObject toJson(ReferenceData data) {
        JsonObject country = data.countryByMarketplace(marketplaceId);
        if (country == null) {
            country = data.defaultCountry();
        }
        JsonObject o = Json.obj(
                "user_id", userId,
                "customer_id", customerId,
                "id", customerId,
                "email", email,
                "login", login,
                "phone", phone,
                "first_name", firstName,
                "last_name", lastName,
                "push_status", pushStatus,
                "sms_status", smsStatus,
                "valid_phone", validPhone,
                "unlimited_credit", unlimitedCredit,
                "total_balance", totalBalance,
                "available_balance", availableBalance,
                "marketplace_id", ReferenceData.marketplaceId(country),
                "language_key", languageKey,
                "currency", ReferenceData.currency(country),
                "country", ReferenceData.countryItem(country),
                "activated", active,
                "facebook_id", facebookId);
        if (merchantType != null) {
            o.addProperty("merchant_type", merchantType);
        }
        return o;
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** Phones match when their digits agree, or one ends with the other's local part (7+ digits). */
    static boolean samePhone(String a, String b) {
        String x = digits(a);
        String y = digits(b);
        if (x.isEmpty() || y.isEmpty()) {
            return false;
        }
        if (x.equals(y)) {
            return true;
        }
        String shorter = x.length() < y.length() ? x : y;
        String longer = x.length() < y.length() ? y : x;
        return shorter.length() >= 7 && longer.endsWith(shorter.replaceFirst("^0+", ""));
    }

    @Override
    public String toString() {
        return "Customer{" + customerId + ", " + email + ", " + phone + "}";
    }
}

/*
 * Holds one set of payment-related values as mutable fields, filled either through the setters or
 * by one of two constructors that read snake_case keys from a Map or from a JSONObject. The two
 * constructors treat absent keys differently: the Map constructor stores the text "null" for each
 * missing string key, while the JSONObject constructor stores an empty string. Both leave amount
 * at 0.0 when it is missing. toString prints every field, with the two merchant fields labelled in
 * snake_case.
 */
package com.miretor.wings.ui;

import java.util.Map;

import org.json.JSONObject;

public class LannoTixSettings {
    /**
     * Builds a single line of name=value pairs in field order; string values are wrapped in single
     * quotes and amount is not, e.g. amount=12.5, currency='SAR'.
     */
    @Override
    public String toString() {
        return "LannoTixSettings{" +
                "accessCode='" + accessCode + '\'' +
                ", amount=" + amount +
                ", command='" + command + '\'' +
                ", currency='" + currency + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", customerIp='" + customerIp + '\'' +
                ", customerName='" + customerName + '\'' +
                ", eci='" + eci + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", fortId='" + fortId + '\'' +
                ", language='" + language + '\'' +
                ", merchant_identifier='" + merchantIdentifier + '\'' +
                ", merchant_reference='" + merchantReference + '\'' +
                ", orderId='" + orderId + '\'' +
                ", paymentOption='" + paymentOption + '\'' +
                ", paymentURL='" + paymentURL + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                ", returnURL='" + returnURL + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                ", signature='" + signature + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Inside the class, only the setters and the three constructors write these fields; the
     * no-argument constructor leaves every string null.
     */
    private String accessCode;
    /**
     * A primitive double, so it reads 0.0 until set and can never be null.
     */
    private double amount;
    private String command;
    private String currency;
    private String customerEmail;
    private String customerIp, customerName, eci, expiryDate, fortId;
    private String language, merchantIdentifier, merchantReference, orderId;
    private String paymentOption, paymentURL;
    private String responseCode, responseMessage;
    private String returnURL, sdkToken, signature, status;

    /**
     * Leaves every string field null and amount at 0.0; callers fill it through the setters.
     */
    public LannoTixSettings() {
    }

    public String getAccessCode() {
        return accessCode;
    }

    public double getAmount() {
        return amount;
    }

    public String getCommand() {
        return command;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerIp() {
        return customerIp;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEci() {
        return eci;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFortId() {
        return fortId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The underscored accessor names wrap the camelCase field merchantIdentifier;
     * merchant_reference and the matching setters follow the same pattern.
     */
    public String getMerchant_identifier() {
        return merchantIdentifier;
    }

    public String getMerchant_reference() {
        return merchantReference;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerIp(String customerIp) {
        this.customerIp = customerIp;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEci(String eci) {
        this.eci = eci;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFortId(String fortId) {
        this.fortId = fortId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchant_identifier(String merchant_identifier) {
        this.merchantIdentifier = merchant_identifier;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchantReference = merchant_reference;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each string value passes through String.valueOf, so a key that is absent or mapped to null
     * yields the four-letter text "null", not a Java null. For example, an empty map gives
     * getCurrency() equal to "null". Non-string values are stored in their toString form.
     */
    public LannoTixSettings(Map<String, Object> map) {
        setAccessCode(String.valueOf(map.get("access_code")));
        // amount is parsed only when the key exists. A value of 12.5 or the text "12.5" both
        // become 12.5. A present key whose value is null or not numeric makes Double.valueOf throw
        // NumberFormatException and aborts construction.
        if (map.containsKey("amount")) {
            setAmount(Double.valueOf(String.valueOf(map.get("amount"))));
        }
        setCommand(String.valueOf(map.get("command")));
        setCurrency(String.valueOf(map.get("currency")));
        setCustomerEmail(String.valueOf(map.get("customer_email")));
        setLanguage(String.valueOf(map.get("language")));
        setMerchant_identifier(String.valueOf(map.get("merchant_identifier")));
        setMerchant_reference(String.valueOf(map.get("merchant_reference")));
        // The token is read from the key token_name here, whereas the JSONObject constructor reads
        // sdk_token.
        setSdkToken(String.valueOf(map.get("token_name")));
        setFortId(String.valueOf(map.get("fort_id")));
        setAccessCode(String.valueOf(map.get("access_code")));
        setCustomerIp(String.valueOf(map.get("customer_ip")));
        setCustomerName(String.valueOf(map.get("customer_name")));
        setOrderId(String.valueOf(map.get("order_id")));
        setEci(String.valueOf(map.get("eci")));
        setExpiryDate(String.valueOf(map.get("expiry_date")));
        setPaymentOption(String.valueOf(map.get("payment_option")));
        setPaymentURL(String.valueOf(map.get("payment_url")));
        setResponseCode(String.valueOf(map.get("response_code")));
        setResponseMessage(String.valueOf(map.get("response_message")));
        setReturnURL(String.valueOf(map.get("return_url")));
        setSignature(String.valueOf(map.get("signature")));
        setStatus(String.valueOf(map.get("status")));
    }

    /**
     * Reads the same fields straight into the members. optString yields an empty string for an
     * absent key, so no string field built here is left null.
     */
    public LannoTixSettings(JSONObject jObject) {
        accessCode = jObject.optString("access_code");
        // optDouble falls back to 0 both when amount is missing and when its value cannot be read
        // as a number, e.g. "abc" gives 0.0.
        amount = jObject.optDouble("amount", 0);
        command = jObject.optString("command");
        currency = jObject.optString("currency");
        customerEmail = jObject.optString("customer_email");
        customerIp = jObject.optString("customer_ip");
        customerName = jObject.optString("customer_name");
        eci = jObject.optString("eci");
        expiryDate = jObject.optString("expiry_date");
        fortId = jObject.optString("fort_id");
        language = jObject.optString("language");
        merchantIdentifier = jObject.optString("merchant_identifier");
        merchantReference = jObject.optString("merchant_reference");
        orderId = jObject.optString("order_id");
        paymentOption = jObject.optString("payment_option");
        paymentURL = jObject.optString("payment_url");
        responseCode = jObject.optString("response_code");
        responseMessage = jObject.optString("response_message");
        returnURL = jObject.optString("return_url");
        sdkToken = jObject.optString("sdk_token");
        signature = jObject.optString("signature");
        status = jObject.optString("status");
    }
}

/*
 * Holds the summary of one order for a list view. It is built either through setters after the
 * no-argument constructor, or in one pass by the JSON constructor from a server list entry. The
 * JSON constructor replaces missing or null name fields with empty strings, falls back to 0.0 for
 * numeric fields, and works out the metric-units flag from dimension_unit. The currency fields and
 * the package type stay null when their objects are absent.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListItem implements Serializable {

    private Long id;
    private String orderNumber;
    private OrderStatus orderStatus;
    private String senderName;
    private String recipientName;
    private String supplierName;
    private double chargeWeight;
    private PackageItemNew packageItemNew;
    private String warehouseName;
    private double price;
    private Date createdDate;
    private String currencyCode;
    private String currencyName;
    private boolean paid;
    private String driverName;
    private PaymentType paymentType;

    /**
     * Has no setter, so it is false after the no-argument constructor and set only by the JSON
     * constructor.
     */
    private boolean metricUnits;

    public boolean isMetricUnits() {
        return metricUnits;
    }

    public OrderListItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public double getChargeWeight() {
        return chargeWeight;
    }

    public void setChargeWeight(double chargeWeight) {
        this.chargeWeight = chargeWeight;
    }

    public PackageItemNew getPackageItemNew() {
        return packageItemNew;
    }

    public void setPackageItemNew(PackageItemNew packageItemNew) {
        this.packageItemNew = packageItemNew;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setReceive(boolean receive) {

    }

    /**
     * The sender, recipient, supplier, warehouse and driver names become empty strings when
     * missing or null, so after this constructor their getters never return null. The id falls
     * back to 0 through optLong.
     */
    public OrderListItem(JSONObject json) throws JSONException {
        id = json.optLong("id");
        orderNumber = json.optString("order_number");
        orderStatus = OrderStatus.fromValue(json.optString("status"));
        if (!json.isNull("sender_name"))
            senderName = json.optString("sender_name");
        else
            senderName = "";
        if (!json.isNull("recipient_name"))
            recipientName = json.optString("recipient_name");
        else
            recipientName = "";

        if (!json.isNull("supplier_name"))
            supplierName = json.optString("supplier_name");
        else
            supplierName = "";
        // The field takes its value from chargeable_weight, falling back to 0.0 when that key is
        // missing or not a number.
        chargeWeight = json.optDouble("chargeable_weight", 0.0);

        // packageItemNew stays null without package_type, and getJSONObject throws JSONException
        // when the value is not an object.
        if (!json.isNull("package_type")) {
            final JSONObject packageType = json.getJSONObject("package_type");
            packageItemNew = new PackageItemNew(packageType);
        }
        if (!json.isNull("warehouse_name")) {
            warehouseName = json.optString("warehouse_name");
        } else {
            warehouseName = "";
        }
        // The price comes from total_charge, not from a price key, and falls back to 0.0.
        price = json.optDouble("total_charge", 0.0);
        createdDate = TimeUtils.parseDate(json.optString("created_date"));

        // Without a currency object, both currency fields stay null. With one, a missing or null
        // code becomes an empty string, and optString also gives an empty name when name is
        // missing.
        if (!json.isNull("currency")) {
            JSONObject currency = json.getJSONObject("currency");
            if (!currency.isNull("code")) {
                currencyCode = currency.optString("code");
            } else {
                currencyCode = "";
            }
            currencyName = currency.optString("name");
        }

        // False when paid is missing or not a boolean value.
        paid = json.optBoolean("paid", false);


        if (!json.isNull("driver_name")) {
            driverName = json.optString("driver_name");
        } else {
            driverName = "";
        }
        paymentType = PaymentType.fromValue(json.optString("payment_type"));

        // Metric units unless the server says otherwise
        if (!json.isNull("dimension_unit")) {
            // Compared ignoring case, so METRIC and metric both give true; any other string,
            // including an empty one, gives false.
            if ("METRIC".equalsIgnoreCase(json.optString("dimension_unit"))) {
                metricUnits = true;
            } else {
                metricUnits = false;
            }
        } else {
            metricUnits = true;
        }

    }
}

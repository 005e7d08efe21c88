/*
 * One transaction row: order code, supplier and recipient names, order status and the two charge
 * amounts, filled by hand or from a JSON object.
 */
package com.miretor.wings.data;

import org.json.JSONObject;

public class TransactionItem implements java.io.Serializable {
    private String orderCode;
    private String supplierName;
    private String recipientName;
    /**
     * Stored as an OrderStatus constant rather than the raw string.
     */
    private OrderStatus orderStatus;
    private double codCharge;
    private double deliveryCharge;

    public TransactionItem() {

    }

    public double getCodCharge() {
        return codCharge;
    }

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setCodCharge(double codCharge) {
        this.codCharge = codCharge;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * Missing text keys become the empty string and missing charges become 0.
     */
    public TransactionItem(JSONObject json) {
        this.orderCode = json.optString("order_code");
        this.supplierName = json.optString("supplier_name");
        // The recipient name is read from the recipient key.
        this.recipientName = json.optString("recipient");
        // The status string is handed to OrderStatus.fromValue, so the stored value depends on how
        // that method treats unknown or empty text, such as a missing order_status.
        this.orderStatus = OrderStatus.fromValue(json.optString("order_status"));
        this.codCharge = json.optDouble("cod_charge",0);
        this.deliveryCharge = json.optDouble("delivery_charge", 0);
    }
}

/*
 * Holds one charge line parsed from a JSON object: its type, quantity, amount, paid flag and
 * payer, each read leniently so that missing keys give defaults.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ChargeItem implements Serializable {

    private ChargeType chargeType;
    private int quantity;
    private double charge;
    private boolean paid;
    private PaymentDoneByType payer;

    public ChargeItem(JSONObject jo) {
        // chargeType is null when charge_type is missing or matches no ChargeType text.
        this.chargeType = ChargeType.fromText(jo.optString("charge_type"));
        // A missing quantity gives 0 and a missing paid flag gives false; a missing or non-numeric
        // charge gives 0.0 through the explicit default.
        this.quantity = jo.optInt("quantity");
        this.charge = jo.optDouble("charge", 0d);
        this.paid = jo.optBoolean("paid");
        this.payer = PaymentDoneByType.fromValue(jo.optString("payer"));
    }



    public boolean isPaid() {
        return paid;
    }

    public double getCharge() {
        return charge;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public PaymentDoneByType getPayer() {
        return payer;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setChargeType(ChargeType chargeType) {
        this.chargeType = chargeType;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPayer(PaymentDoneByType payer) {
        this.payer = payer;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

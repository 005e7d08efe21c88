/*
 * Totals plus a list of TransactionItem rows, parsed from a JSON object whose items child carries
 * the server's total count and an optional list of row objects.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction implements Serializable {
    private double totalCOD;
    private double totalDeliveryCharge;
    private Long totalCount;
    /**
     * Starts as an empty list, so getTransactionItems does not return null unless
     * setTransactionItems is given null.
     */
    private List<TransactionItem> transactionItems = new ArrayList<>();

    public Transaction() {

    }

    public double getTotalCOD() {
        return totalCOD;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public double getTotalDeliveryCharge() {
        return totalDeliveryCharge;
    }

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    public void setTotalCOD(double totalCOD) {
        this.totalCOD = totalCOD;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalDeliveryCharge(double totalDeliveryCharge) {
        this.totalDeliveryCharge = totalDeliveryCharge;
    }

    public void setTransactionItems(List<TransactionItem> transactionItems) {
        this.transactionItems = transactionItems;
    }

    public Transaction(JSONObject json) throws JSONException {
        // Missing amounts default to 0 instead of NaN.
        this.totalCOD = json.optDouble("total_cod", 0);
        this.totalDeliveryCharge = json.optDouble("total_delivery_charge", 0);
        // items is required: getJSONObject throws JSONException when it is absent.
        JSONObject jsonObject = json.getJSONObject("items");
        // totalCount is the server's total, not the list size: items {"total": 5, "list": [two
        // objects]} gives totalCount 5 and two rows.
        this.totalCount = jsonObject.optLong("total");
        // With no list key or a null list, the initial empty list is kept.
        if(!jsonObject.isNull("list")) {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            int sz = jsonArray.length();
            transactionItems = new ArrayList<>();
            for (int i = 0; i < sz; i++) {
                TransactionItem transactionItem = new TransactionItem(jsonArray.getJSONObject(i));
                this.transactionItems.add(transactionItem);
            }
        }
    }
}

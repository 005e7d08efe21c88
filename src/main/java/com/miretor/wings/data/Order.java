/*
 * Holds one delivery order as a mutable value object. It is filled either through setters after
 * the no-argument constructor, or in one pass by the JSON constructor, which reads the server's
 * order object key by key. The JSON constructor also works out values the server does not send
 * directly: the cash-on-delivery amount and discount flag from the charge list, the pickup and
 * drop-off places from the location list, a payer when none is given, and the promise-date flag.
 * getServiceChargeItemPrice reads the same charge list again on demand. The class implements
 * Serializable, so every non-null field it holds must be of a serializable type for an instance to
 * serialize without error.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Order implements Serializable {
    /**
     * Boxed, but the JSON constructor stores 0 rather than null when the id key is absent, because
     * optLong falls back to 0.
     */
    private Long id;
    private Integer companyId;
    private OrderStatus status;
    private String orderNumber;
    private String note;
    private String deliveredTo;
    /**
     * The JSON constructor sets this and deliverToPhotoId to 0, not null, when their keys are
     * missing or JSON null; only the no-argument constructor leaves them null.
     */
    private Long deliverToSignatureId;
    private Long deliverToPhotoId;
    private DeliveryOption actualDeliveryOption;
    private User customer;
    private SelectItem driver;
    /**
     * Falls back to 0.0 when amount is missing or not a number.
     */
    private double amount;
    private Date createdDate;
    private boolean pickupTimeNow;
    private Date pickUpTime;
    private PackageItem packageItem;
    private NewPackageItem newPackageItem;
    private PromoCod promoCod;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private List<ChargeItem> chargeItems;
    /**
     * Derived from the charge list, not from a key of its own: it holds the charge of the last COD
     * item, or 0.0 if there is none.
     */
    private double codAmount;
    /**
     * After the JSON constructor this and attachments are never null, only empty, though their
     * setters can still put null in.
     */
    private ArrayList<String> photos;
    private ArrayList<Long> attachments;
    private PaymentType paymentType;
    private boolean paymentStatus;
    private PaymentDoneByType payerType;
    private String payPalUrl;
    private List<HistoryItem> historyItems;
    /**
     * The JSON constructor never sets this, so it stays 0 unless setNumberOfHelpers is called.
     */
    private int numberOfHelpers = 0;
    private String distance;
    /**
     * True when any charge item has type DISCOUNT; it is read through isDiscounted and has no
     * setter.
     */
    private boolean hasDiscount;
    /**
     * Falls back to LEAVE_CONCIERGE when the JSON has no recipient_not_available value.
     */
    private RecipientDropDownEnum recipientNotAvailable;
    private SelectItem supplier;
    private Date deadLineTime;
    private SelectItem warehouse;
    /**
     * Boxed, so it is null on the no-argument path, but the JSON constructor always stores true or
     * false.
     */
    private Boolean uae;
    private boolean fragile;
    private Long deliveryAttemptCount;
    private Long pickUpAttemptCount;
    /**
     * Both timeslot ids are 0, not null, after the JSON constructor when their keys are absent.
     */
    private Integer pickupTimeslotId;
    private Integer deliveryTimeslotId;
    private Date estimatedPickupTime;
    private Date estimatedDeliveryTime;

    /**
     * Boxed: null until set, then true or false from the JSON constructor according to whether
     * merchant_promise_date is present.
     */
    private Boolean hasPromiseDate;
    private FetchItem fetchItem;
    private String currencyCode;
    private String currencyName;
    private String referenceId;

    public Order() {
    }

    public Long getId() {
        return id;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getNote() {
        return note;
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }

    public Long getDeliverToSignatureId() {
        return deliverToSignatureId;
    }

    public void setDeliverToSignatureId(Long deliverToSignatureId) {
        this.deliverToSignatureId = deliverToSignatureId;
    }

    public Long getDeliverToPhotoId() {
        return deliverToPhotoId;
    }

    public void setDeliverToPhotoId(Long deliverToPhotoId) {
        this.deliverToPhotoId = deliverToPhotoId;
    }

    public DeliveryOption getActualDeliveryOption() {
        return actualDeliveryOption;
    }

    public User getCustomer() {
        return customer;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public double getAmount() {
        return amount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
    public Boolean getIsUAE() {
        return uae;
    }

    public boolean isPickupTimeNow() {
        return pickupTimeNow;
    }

    public Date getPickUpTime() {
        return pickUpTime;
    }

    public PackageItem getPackageItem() {
        return packageItem;
    }

    /**
     * Returns the same object as getPackageItem; both read one field.
     */
    public PackageItem getPackage() {
        return packageItem;
    }

    public NewPackageItem getNewPackageItem() {
        return newPackageItem;
    }

    public PromoCod getPromoCod() {
        return promoCod;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public List<ChargeItem> getChargeItems() {
        return chargeItems;
    }

    /**
     * Returns the list the order holds rather than a copy, so a caller's changes show up in the
     * order.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<Long> getAttachments() {
        return attachments;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getPayPalUrl() {
        return payPalUrl;
    }

    public boolean isPaymentStatus() {
        return paymentStatus;
    }

    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public double getCodAmount() {
        return codAmount;
    }

    /**
     * Not read from JSON; false unless setForceCreate has been called.
     */
    public boolean isForceCreate() {
        return forceCreate;
    }

    private boolean forceCreate;

    public boolean isDiscounted() {
        return hasDiscount;
    }

    public int getNumberOfHelpers() {
        return numberOfHelpers;
    }

    /**
     * Not read from JSON; false unless setReceive has been called.
     */
    public boolean isReceive() {
        return receive;
    }

    public String getDistance() {
        return distance;
    }

    public List<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    public RecipientDropDownEnum getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setPayPalUrl(String payPalUrl) {
        this.payPalUrl = payPalUrl;
    }

    public void setPickUpPlace(Place pickUpPlace) {
        this.pickUpPlace = pickUpPlace;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDriver(SelectItem driver) {
        this.driver = driver;
    }

    public void setNote(String note) {
        this.note = note;
    }
    public void setUAE(Boolean uae) {
        this.uae = uae;
    }

    public void setDropOffPlace(Place dropOffPlace) {
        this.dropOffPlace = dropOffPlace;
    }

    public void setNewPackageItem(NewPackageItem newPackageItem) {
        this.newPackageItem = newPackageItem;
    }


    public void setPickUpTime(Date pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setAttachments(ArrayList<Long> attachments) {
        this.attachments = attachments;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * creditBalance is set only through this setter; the JSON constructor leaves it 0.0.
     */
    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public double getCreditBalance() {
        return creditBalance;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setPayerType(PaymentDoneByType payerType) {
        this.payerType = payerType;
    }

    public void setCodAmount(double codAmount) {
        this.codAmount = codAmount;
    }

    public void setForceCreate(boolean forceCreate) {
        this.forceCreate = forceCreate;
    }

    public void setNumberOfHelpers(int numberOfHelpers) {
        this.numberOfHelpers = numberOfHelpers;
    }

    public void setPickupTimeNow(boolean pickupTimeNow) {
        this.pickupTimeNow = pickupTimeNow;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setRecipient_not_available(RecipientDropDownEnum recipientNotAvailable) {
        this.recipientNotAvailable = recipientNotAvailable;
    }

    public void setHistoryItems(List<HistoryItem> historyItems) {
        this.historyItems = historyItems;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCustomer(User customer) {
        this.customer = customer;
    }

    private double creditBalance;
    private boolean receive;

    /**
     * Scans the charge list in order and returns the charge of the first item whose type is
     * SERVICE. It returns 0.0 when the list is null, as after a JSON order without charge_items,
     * or when no item is a service charge. Example: items [COD 20, SERVICE 5, SERVICE 7] give 5.
     */
    public double getServiceChargeItemPrice() {
        if (chargeItems == null)
            return 0.0;
        for (ChargeItem chargeItem : chargeItems) {
            if (ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }
        return 0.0;
    }

    public void setPromoCod(PromoCod promoCod) {
        this.promoCod = promoCod;
    }

    public Date getDeadLineTime() {
        return deadLineTime;
    }

    public boolean isFragile() {
        return fragile;
    }

    public void setFragile(boolean fragile) {
        this.fragile = fragile;
    }

    public Long getDeliveryAttemptCount() {
        return deliveryAttemptCount;
    }

    public Long getPickUpAttemptCount() {
        return pickUpAttemptCount;
    }

    public SelectItem getWarehouse() {
        return warehouse;
    }

    public Integer getDeliveryTimeslotId() {
        return deliveryTimeslotId;
    }

    public Integer getPickupTimeslotId() {
        return pickupTimeslotId;
    }

    public Date getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public Date getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public Boolean getHasPromiseDate() {
        return hasPromiseDate;
    }

    public void setDeliveryTimeslotId(Integer deliveryTimeslotId) {
        this.deliveryTimeslotId = deliveryTimeslotId;
    }

    public void setPickupTimeslotId(Integer pickupTimeslotId) {
        this.pickupTimeslotId = pickupTimeslotId;
    }

    public void setEstimatedPickupTime(Date estimatedPickupTime) {
        this.estimatedPickupTime = estimatedPickupTime;
    }

    public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setHasPromiseDate(Boolean hasPromiseDate) {
        this.hasPromiseDate = hasPromiseDate;
    }

    public FetchItem getFetchItem() {
        return fetchItem;
    }

    public Date getMerchantPromiseDate() {
        return merchantPromiseDate;
    }

    public void setMerchantPromiseDate(Date merchantPromiseDate) {
        this.merchantPromiseDate = merchantPromiseDate;
    }

    /**
     * Set by the JSON constructor only when merchant_promise_date is a non-empty string; an empty
     * one still makes hasPromiseDate true.
     */
    private Date merchantPromiseDate;

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setShopOrder(boolean bolVal) {
    }

    /**
     * Builds an order from its JSON representation.
     * @param json Input Json object
     * @throws JSONException If a nested array or object cannot be read.
     */
    public Order(JSONObject json) throws JSONException {
        // Starts false and turns true below only when a DISCOUNT charge item is found.
        hasDiscount = false;
        id = json.optLong("id");
        // optInt gives 0, not null, when company_id is missing.
        companyId = json.optInt("company_id");
        status = OrderStatus.fromValue(json.optString("status"));
        orderNumber = json.optString("order_number");
        // isNull is true for a missing key and for an explicit JSON null alike, so in both cases
        // note stays null instead of becoming an empty string.
        if (!json.isNull("note"))
            note = json.optString("note");
        if (!json.isNull("delivered_to"))
            deliveredTo = json.optString("delivered_to");
        if (!json.isNull("delivery_signature"))
            json.optString("delivery_signature");
        if (!json.isNull("delivery_signature_id"))
            deliverToSignatureId = json.optLong("delivery_signature_id");
        else
            deliverToSignatureId = 0l;
        if (!json.isNull("delivered_to_photo"))
            json.optString("delivered_to_photo");
        if (!json.isNull("delivered_to_photo_id"))
            deliverToPhotoId = json.optLong("delivered_to_photo_id");
        else
            deliverToPhotoId = 0l;
        actualDeliveryOption = DeliveryOption.fromJsonValue(json.optString("actual_delivery_option"));
        // Copies three keys of the nested customer object into a new User: id to the customer id,
        // name to the first name and description to the phone. The value must be a JSON object,
        // and each optJSONObject call looks it up again.
        if (!json.isNull("customer")) {
            customer = new User();
            customer.setCustomerId(json.optJSONObject("customer").optInt("id"));
            customer.setFirstName(json.optJSONObject("customer").optString("name"));
            customer.setPhone(json.optJSONObject("customer").optString("description"));

        }
        if (!json.isNull("driver"))
            driver = new SelectItem(json.optJSONObject("driver"));
        // optDouble with a default falls back to 0.0 for a missing or non-numeric value.
        amount = json.optDouble("amount", 0.0);
        createdDate = TimeUtils.parseDate(json.optString("created_date"));
        pickupTimeNow = json.optBoolean("pickup_time_now");
        // pickup_time is read only when pickup is not immediate, so with pickup_time_now true, or
        // with a missing or empty pickup_time, pickUpTime stays null.
        if (!isPickupTimeNow()) {
            final String dateHolder = json.optString("pickup_time", "");
            if (!dateHolder.isEmpty())
                pickUpTime = TimeUtils.parseDate(dateHolder);
        }
        if (!json.isNull("package"))
            packageItem = new PackageItem(json.optJSONObject("package"));

        if (!json.isNull("promo")) {
            promoCod = new PromoCod(json.optJSONObject("promo"));
        }

        // Each location goes by its own pickup flag: pickup entries go to pickUpPlace and all
        // others to dropOffPlace. A later entry of the same kind replaces an earlier one, so
        // locations [pickup A, drop-off B, drop-off C] give pickUpPlace A and dropOffPlace C.
        // getJSONArray throws JSONException if the value is not an array.
        if (!json.isNull("locations")) {
            final JSONArray jsonArray = json.getJSONArray("locations");
            final int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                Place place = new Place(jsonArray.getJSONObject(i));
                if (place.isPickup())
                    pickUpPlace = place;
                else
                    dropOffPlace = place;
            }
        }

        // Keeps every charge item and works out two values in the same pass. Example: [SERVICE 5,
        // COD 20, DISCOUNT 3] leaves codAmount 20 and hasDiscount true; a second COD item would
        // overwrite codAmount.
        if (!json.isNull("charge_items")) {
            final JSONArray jsonArray = json.getJSONArray("charge_items");
            final int length = jsonArray.length();
            // The list is created only inside this branch, so chargeItems stays null when
            // charge_items is missing, a case getServiceChargeItemPrice handles.
            chargeItems = new ArrayList<>();
            ChargeItem chargeItem;
            for (int i = 0; i < length; i++) {
                chargeItem = new ChargeItem(jsonArray.getJSONObject(i));
                chargeItems.add(chargeItem);
                if (ChargeType.COD.equals(chargeItem.getChargeType())) {
                    codAmount = chargeItem.getCharge();
                } else if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType())) {
                    hasDiscount = true;
                }
            }
        }

        // Created before the key check so that photos is an empty list, not null, when the JSON
        // has no photos.
        photos = new ArrayList<>();
        if (!json.isNull("photos")) {
            final JSONArray jsonArray = json.getJSONArray("photos");
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                photos.add(jsonArray.getString(i));
            }
        }

        // Same pattern as photos: an empty list when attachments is missing or null.
        attachments = new ArrayList<>();
        if (!json.isNull("attachments")) {
            final JSONArray jsonArray = json.getJSONArray("attachments");
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                attachments.add(Long.valueOf(jsonArray.getLong(i)));
            }
        }

        // Read before the payer block, because the fallback there depends on it.
        paymentType = PaymentType.fromValue(json.optString("payment_type"));
        paymentStatus = json.optBoolean("payment_status", false);

        if (!json.isNull("payer")) {
            payerType = PaymentDoneByType.fromValue(json.optString("payer"));
        } else {
            // No explicit payer: derive it from the payment type
            if (paymentType == PaymentType.PAYPAL) {
                // PAYPAL orders fall back to CLIENT and CASH orders to SENDER; any other value of
                // paymentType leaves payerType null.
                payerType = PaymentDoneByType.CLIENT;
            } else if (paymentType == PaymentType.CASH) {
                payerType = PaymentDoneByType.SENDER;

            }
        }
        if (!json.isNull("recipient_not_available")) {
            recipientNotAvailable = RecipientDropDownEnum.fromJsonValue(json.optString("recipient_not_available"));
        } else {
            recipientNotAvailable = RecipientDropDownEnum.LEAVE_CONCIERGE;

        }
        // Unlike the opt lookups, getJSONObject throws JSONException when the value is present but
        // not an object; the same holds for warehouse and fetch_item below.
        if (!json.isNull("supplier")) {
            supplier = new SelectItem(json.getJSONObject("supplier"));
        }

        // deadLineTime stays null when deadline_time is missing, JSON null or an empty string; the
        // estimated times below follow the same rule.
        if (!json.isNull("deadline_time")) {
            final String dateHolder = json.optString("deadline_time", "");
            if (!dateHolder.isEmpty())
                deadLineTime = TimeUtils.parseDate(dateHolder);
        }

        if (!json.isNull("warehouse")) {
            warehouse = new SelectItem(json.getJSONObject("warehouse"));
        }
        // optBoolean also accepts the strings true and false, and falls back to false for a
        // missing or other value.
        uae = json.optBoolean("uae", false);
        fragile = json.optBoolean("fragile", false);
        // Both attempt counts are boxed but become 0 rather than null when their keys are absent.
        deliveryAttemptCount = json.optLong("delivery_attempt_count", 0l);
        pickUpAttemptCount = json.optLong("pick_up_attempt_count", 0l);
        pickupTimeslotId = json.optInt("pickup_timeslot_id", 0);
        deliveryTimeslotId = json.optInt("delivery_timeslot_id", 0);
        if (!json.isNull("estimated_pickup_time")) {
            final String dateHolder = json.optString("estimated_pickup_time", "");
            if (!dateHolder.isEmpty())
                estimatedPickupTime = TimeUtils.parseDate(dateHolder);
        }
        if (!json.isNull("estimated_delivery_time")) {
            final String dateHolder = json.optString("estimated_delivery_time", "");
            if (!dateHolder.isEmpty())
                estimatedDeliveryTime = TimeUtils.parseDate(dateHolder);
        }
        // hasPromiseDate depends only on the key being present and non-null. A present but empty
        // string sets it true while merchantPromiseDate stays null.
        if (!json.isNull("merchant_promise_date")) {
            final String dateHolder = json.optString("merchant_promise_date", "");
            if (!dateHolder.isEmpty())
                merchantPromiseDate = TimeUtils.parseDate(dateHolder);
            hasPromiseDate = true;

        } else {
            hasPromiseDate = false;

        }

        if (!json.isNull("fetch_item")) {
            fetchItem = new FetchItem(json.getJSONObject("fetch_item"));
        }
        json.optBoolean("shop_order", false);
        // Currency is read after fetch_item because the fetch item's currency is set from
        // currencyCode, which exists only after this block. The code falls back to an empty string
        // when missing or null, and optString also gives an empty name when name is missing.
        // Without a currency object both stay null and the fetch item's currency is not set.
        if (!json.isNull("currency")) {
            JSONObject currency = json.getJSONObject("currency");
            if (!currency.isNull("code")) {
                currencyCode = currency.optString("code");
            } else {
                currencyCode = "";
            }
            currencyName = currency.optString("name");
            // Checks the same key that built fetchItem above, so fetchItem is non-null here.
            if (!json.isNull("fetch_item")) {
                fetchItem.setCurrency(currencyCode);
            }

        }
        // Stays null when reference_id is missing or JSON null.
        if (!json.isNull("reference_id"))
            referenceId = json.optString("reference_id");
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}

/*
 * Holds one delivery order as a serializable bean. It is built either empty through the
 * no-argument constructor and filled by setters, or in one pass from a server JSON object by the
 * JSONObject constructor. That constructor reads the nested sender, recipient, package, currency,
 * dimension, charge, driver, supplier, customer and warehouse objects and turns absent or null
 * keys into defaults. It also derives some fields from others, such as the payer from the payment
 * type and the COD amount and discount flag from the charge list. Most getters and setters only
 * read or write one field, while getServiceChargeItemPrice scans the charge list on each call.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of an instance needs every non-null field value, including the nested order
 * objects, to be serializable itself; otherwise writing it throws NotSerializableException.
 */
public class OrderNew implements Serializable {
    private String deliveredTo;
    private String deliverySignature;
    private String deliveredToPhoto;
    private DeliveryOption actualDeliveryOption;

    private PromoCod promoCod;
    private Date deadLineTime;
    private double creditBalance;

    /**
     * Both flags start false and change only through their setters, because the JSON constructor
     * never reads them.
     */
    private boolean receive,forceCreate;

    private FetchItem fetchItem;
    private VolumetricWeightItem volumetricWeightItem;
    /**
     * Written only through setNewPackageItem, while the JSON constructor fills the separate
     * packageItemNew field, so the two fields can hold different packages on one order.
     */
    private PackageItemNew newPackageItem;
    private CourierPackageItem courierPackageItem;
    private String distance;
    private Place pickUpPlace,dropOffPlace;

    /**
     * Set only through setAmount; the JSON constructor stores the server charge in totalCharge,
     * not here.
     */
    private double amount;
    private String payPalUrl;
    private List<HistoryItem> historyItems;
    /**
     * Starts at 0 with both constructors, because the JSON constructor reads no helper count.
     */
    private int numberOfHelpers = 0;

    private Long id;
    private String orderNumber;
    private Integer companyId;
    private OrderStatus status;
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    private PackageItemNew packageItemNew;
    private Long packageId;
    private String courierType;
    private double totalCharge;
    private String currencyCode;
    private String currencyName;
    private Date createdDate;
    private Date pickUpTime;
    private Date dropOffTime;
    private Long pickUpAttemptCount;
    private Long deliveryAttemptCount;
    private Double width;
    private Double length;
    private Double height;
    /**
     * Stays false when the JSON has no dimensions object; otherwise the unit check in the JSON
     * constructor decides it.
     */
    private boolean metric;
    private Double chargeableWeight;
    /**
     * The JSON constructor always sets this to a list, which is empty when photos is absent or
     * null; the no-argument constructor leaves it null.
     */
    private ArrayList<String> photos;
    private String note;
    private String recipientName;
    private String customerIdUrl;
    private String recipientSignatureUrl;
    /**
     * Set from delivery_status through DeliveryOption.fromJsonValue, and null when that key is
     * absent or null.
     */
    private DeliveryOption deliveryStatus;
    private RecipientDropDownEnum recipientNotAvailable;
    private PaymentType paymentType;
    private boolean paid;
    private PaymentDoneByType payerType;
    private boolean hasDiscount;
    /**
     * Null unless the JSON had a charge_items array; in that case it holds one ChargeItem per
     * entry, in array order.
     */
    private List<ChargeItem> chargeItems;
    /**
     * From JSON, this is the charge of the last COD entry in charge_items, and 0 when there is
     * none.
     */
    private double codAmount;
    private boolean fragile;
    private String promoCodeText;
    private Integer pickupTimeslotId;
    private Integer deliveryTimeslotId;
    private Date estimatedPickupTime;
    private Date estimatedDeliveryTime;
    private SelectItem driver;
    private SelectItem supplier;
    private double itemValue;
    private Date merchantPromiseDate;
    /**
     * Boxed, so it is null after the no-argument constructor, but the JSON constructor always
     * stores TRUE or FALSE.
     */
    private Boolean hasPromiseDate;
    private User customer;
    private SelectItem warehouse;
    /**
     * Null only after the no-argument constructor; the JSON constructor always stores TRUE or
     * FALSE, and a missing uae key gives FALSE.
     */
    private Boolean uae;
    private String referenceId;
    private Integer pieceCount;

    public OrderNew() {
    }

    /**
     * True only when the JSON charge list held at least one DISCOUNT entry; no setter changes it.
     */
    public boolean hasDiscount() {
        return hasDiscount;
    }

    public boolean isForceCreate() {
        return forceCreate;
    }

    public boolean isFragile() {
        return fragile;
    }

    public boolean isMetric() {
        return metric;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isReceive() {
        return receive;
    }

    public DeliveryOption getActualDeliveryOption() {
        return actualDeliveryOption;
    }

    public double getAmount() {
        return amount;
    }

    public List<ChargeItem> getChargeItems() {
        return chargeItems;
    }

    public Double getChargeableWeight() {
        return chargeableWeight;
    }

    public double getCodAmount() {
        return codAmount;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    public String getCourierType() {
        return courierType;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public double getCreditBalance() {
        return creditBalance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public User getCustomer() {
        return customer;
    }

    public String getCustomerIDUrl() {
        return customerIdUrl;
    }

    public Date getDeadLineTime() {
        return deadLineTime;
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }

    public String getDeliveredToPhoto() {
        return deliveredToPhoto;
    }

    public Long getDeliveryAttemptCount() {
        return deliveryAttemptCount;
    }

    public String getDeliverySignature() {
        return deliverySignature;
    }

    public DeliveryOption getDeliveryStatus() {
        return deliveryStatus;
    }

    public Integer getDeliveryTimeslotId() {
        return deliveryTimeslotId;
    }

    public String getDistance() {
        return distance;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public Date getDropOffTime() {
        return dropOffTime;
    }

    public Date getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public Date getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public FetchItem getFetchItem() {
        return fetchItem;
    }

    public Boolean getHasPromiseDate() {
        return hasPromiseDate;
    }

    public Double getHeight() {
        return height;
    }

    public List<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the same uae field as getUAE.
     */
    public Boolean getIsUAE() {
        return uae;
    }

    public double getItemValue() {
        return itemValue;
    }

    public Double getLength() {
        return length;
    }

    public Date getMerchantPromiseDate() {
        return merchantPromiseDate;
    }

    public PackageItemNew getNewPackageItem() {
        return newPackageItem;
    }

    public String getNote() {
        return note;
    }

    public int getNumberOfHelpers() {
        return numberOfHelpers;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Long getPackageId() {
        return packageId;
    }

    public PackageItemNew getPackageItemNew() {
        return packageItemNew;
    }

    public String getPayPalUrl() {
        return payPalUrl;
    }

    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public Long getPickUpAttemptCount() {
        return pickUpAttemptCount;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public Date getPickUpTime() {
        return pickUpTime;
    }

    public Integer getPickupTimeslotId() {
        return pickupTimeslotId;
    }

    public Integer getPieceCount() {
        return pieceCount;
    }

    public PromoCod getPromoCod() {
        return promoCod;
    }

    public String getPromoCodeText() {
        return promoCodeText;
    }

    public AddressBook getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientSignatureUrl() {
        return recipientSignatureUrl;
    }

    /**
     * From JSON this is never null, because a missing or null recipient_not_available gives
     * LEAVE_CONCIERGE.
     */
    public RecipientDropDownEnum getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setPickupTimeNow(boolean z) {
    }

    public AddressBook getSenderAddres() {
        return senderAddress;
    }

    /**
     * Returns the charge of the first SERVICE entry, scanning chargeItems in list order. It
     * returns 0.0 when the list is null or holds no SERVICE entry. For example, charges [COD 10,
     * SERVICE 4, SERVICE 6] give 4.
     */
    public double getServiceChargeItemPrice() {
        if (this.chargeItems == null) {
            return 0.0d;
        }
        for (ChargeItem chargeItem : this.chargeItems) {
            if (ChargeType.SERVICE.equals(chargeItem.getChargeType())) {
                return chargeItem.getCharge();
            }
        }
        return 0.0d;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public double getTotalCharge() {
        return totalCharge;
    }

    public Boolean getUAE() {
        return uae;
    }

    public VolumetricWeightItem getVolumetricWeightItem() {
        return volumetricWeightItem;
    }

    public SelectItem getWarehouse() {
        return warehouse;
    }

    public Double getWidth() {
        return width;
    }

    public void setAmount(double d) {
        this.amount = d;
    }

    public void setCodAmount(double d) {
        this.codAmount = d;
    }

    public void setCourierPackageItem(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
    }

    public void setCreditBalance(double d) {
        this.creditBalance = d;
    }

    public void setCustomer(User user) {
        this.customer = user;
    }

    public void setDeliveryTimeslotId(Integer num) {
        this.deliveryTimeslotId = num;
    }

    public void setDistance(String str) {
        this.distance = str;
    }

    public void setDriver(SelectItem selectItem) {
        this.driver = selectItem;
    }

    public void setDropOffPlace(Place place) {
        this.dropOffPlace = place;
    }

    public void setEstimatedDeliveryTime(Date date) {
        this.estimatedDeliveryTime = date;
    }

    public void setEstimatedPickupTime(Date date) {
        this.estimatedPickupTime = date;
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setForceCreate(boolean z) {
        this.forceCreate = z;
    }

    public void setFragile(boolean z) {
        this.fragile = z;
    }

    public void setHasPromiseDate(Boolean bool) {
        this.hasPromiseDate = bool;
    }

    public void setHistoryItems(List<HistoryItem> list) {
        this.historyItems = list;
    }

    public void setId(Long l) {
        this.id = l;
    }

    public void setItemValue(double d) {
        this.itemValue = d;
    }

    public void setMerchantPromiseDate(Date date) {
        this.merchantPromiseDate = date;
    }

    public void setNewPackageItem(PackageItemNew packageItem) {
        this.newPackageItem = packageItem;
    }

    public void setNote(String str) {
        this.note = str;
    }

    public void setNumberOfHelpers(int i) {
        this.numberOfHelpers = i;
    }

    public void setPackageId(Long l) {
        this.packageId = l;
    }

    public void setPackageItemNew(PackageItemNew packageItem) {
        this.packageItemNew = packageItem;
    }

    public void setPayPalUrl(String str) {
        this.payPalUrl = str;
    }

    public void setPayerType(PaymentDoneByType paymentDoneByType) {
        this.payerType = paymentDoneByType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPhotos(ArrayList<String> arrayList) {
        this.photos = arrayList;
    }

    public void setPickUpPlace(Place place) {
        this.pickUpPlace = place;
    }

    public void setPickUpTime(Date date) {
        this.pickUpTime = date;
    }

    public void setPickupTimeslotId(Integer num) {
        this.pickupTimeslotId = num;
    }

    public void setPieceCount(Integer num) {
        this.pieceCount = num;
    }

    public void setPromoCod(PromoCod promoCod) {
        this.promoCod = promoCod;
    }

    public void setReceive(boolean z) {
        this.receive = z;
    }

    public void setRecipientAddress(AddressBook addressBook) {
        this.recipientAddress = addressBook;
    }

    public void setRecipient_not_available(RecipientDropDownEnum recipientDropDownEnum) {
        this.recipientNotAvailable = recipientDropDownEnum;
    }

    public void setReferenceId(String str) {
        this.referenceId = str;
    }

    public void setSenderAddres(AddressBook addressBook) {
        this.senderAddress = addressBook;
    }

    public void setShopOrder(boolean z) {
    }

    public void setStatus(OrderStatus orderStatus) {
        this.status = orderStatus;
    }

    public void setUAE(Boolean bool) {
        this.uae = bool;
    }

    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem) {
        this.volumetricWeightItem = volumetricWeightItem;
    }

    /**
     * Reads every field it knows from one order object. getJSONObject and getJSONArray throw
     * JSONException when a present, non-null key holds the wrong JSON type, which aborts the whole
     * construction; keys read with opt methods fall back to their defaults instead.
     */
    public OrderNew(JSONObject json) throws JSONException {
        // optLong and optInt give 0 for a missing id or company_id, so neither boxed field is null
        // here.
        this.id = Long.valueOf(json.optLong("id"));
        this.orderNumber = json.optString("order_number");
        this.companyId = Integer.valueOf(json.optInt("company_id"));
        this.status = OrderStatus.fromValue(json.optString("status"));
        // Sender and recipient share the AddressBook type, and the pickup flag marks the sender as
        // the pickup side and the recipient as the drop-off side.
        if (!json.isNull("sender_data")) {
            this.senderAddress = new AddressBook(json.getJSONObject("sender_data"));
            this.senderAddress.setPickup(Boolean.TRUE);
        }
        if (!json.isNull("recipient_data")) {
            this.recipientAddress = new AddressBook(json.getJSONObject("recipient_data"));
            this.recipientAddress.setPickup(Boolean.FALSE);
        }
        // packageId and courierType are set only when package_type is present; without it both
        // stay null. The package id is taken through its int value and then widened to long.
        if (!json.isNull("package_type")) {
            this.packageItemNew = new PackageItemNew(json.getJSONObject("package_type"));
            PackageItemNew packageItem = this.packageItemNew;
            if (packageItem != null) {
                this.packageId = Long.valueOf((long) packageItem.getId().intValue());
                this.courierType = this.packageItemNew.getCourierType().getValue();
            } else {
                this.packageId = 0L;
                this.courierType = "";
            }
        }
        this.totalCharge = json.optDouble("total_charge", 0.0d);
        // Without a currency object both currency fields stay null; with one, a null or missing
        // code becomes an empty string.
        if (!json.isNull("currency")) {
            JSONObject currency = json.getJSONObject("currency");
            if (!currency.isNull("code")) {
                this.currencyCode = currency.optString("code");
            } else {
                this.currencyCode = "";
            }
            this.currencyName = currency.optString("name");
        }
        // created_date is always handed to TimeUtils.parseDate. The pickup and drop-off dates
        // below are parsed only when their keys hold a value, and otherwise they stay null.
        this.createdDate = TimeUtils.parseDate(json.optString("created_date"));
        if (!json.isNull("pickup_date")) {
            this.pickUpTime = TimeUtils.parseDate(json.optString("pickup_date"));
        }
        if (!json.isNull("drop_off_date")) {
            this.dropOffTime = TimeUtils.parseDate(json.optString("drop_off_date"));
        }
        // Both attempt counts default to 0 when their keys are absent.
        this.pickUpAttemptCount = Long.valueOf(json.optLong("pickup_attempts", 0));
        this.deliveryAttemptCount = Long.valueOf(json.optLong("delivery_attempts", 0));
        // Width, length and height are filled only when a dimensions object exists, each becoming
        // 0 when its own key is missing; without the object they stay null.
        if (!json.isNull("dimensions")) {
            JSONObject dimensions = json.getJSONObject("dimensions");
            this.width = Double.valueOf(dimensions.optDouble("width", 0.0d));
            this.length = Double.valueOf(dimensions.optDouble("length", 0.0d));
            this.height = Double.valueOf(dimensions.optDouble("height", 0.0d));
            // The comparison is case-sensitive against lowercase metric. A unit of "metric" gives
            // true, "METRIC" or "imperial" give false, and a missing or null unit gives true.
            if (!dimensions.isNull("unit")) {
                this.metric = dimensions.opt("unit").equals("METRIC".toLowerCase(Locale.ROOT));
            } else {
                this.metric = true;
            }
        }
        this.chargeableWeight = Double.valueOf(json.optDouble("chargeable_weight", 0.0d));
        this.photos = new ArrayList<>();
        if (!json.isNull("photos")) {
            JSONArray photoArray = json.getJSONArray("photos");
            int photoCount = photoArray.length();
            for (int index = 0; index < photoCount; index++) {
                this.photos.add(photoArray.getString(index));
            }
        }
        if (!json.isNull("note")) {
            this.note = json.optString("note");
        }
        if (!json.isNull("actual_recipient_name")) {
            this.recipientName = json.optString("actual_recipient_name");
        }
        if (!json.isNull("actual_recipient_id_card")) {
            this.customerIdUrl = json.optString("actual_recipient_id_card");
        }
        if (!json.isNull("actual_recipient_signature")) {
            this.recipientSignatureUrl = json.optString("actual_recipient_signature");
        }
        if (!json.isNull("delivery_status")) {
            this.deliveryStatus = DeliveryOption.fromJsonValue(json.optString("delivery_status"));
        }
        if (!json.isNull("recipient_not_available")) {
            this.recipientNotAvailable = RecipientDropDownEnum.fromJsonValue(json.optString("recipient_not_available"));
        } else {
            this.recipientNotAvailable = RecipientDropDownEnum.LEAVE_CONCIERGE;
        }
        // optString passes an empty string to PaymentType.fromValue when payment_type is missing,
        // and the result is whatever that method returns.
        this.paymentType = PaymentType.fromValue(json.optString("payment_type"));
        this.paid = json.optBoolean("paid", false);
        // An explicit payer wins. Otherwise PAYPAL maps to CLIENT and CASH to SENDER, and any
        // other payment type, including none, leaves payerType null.
        if (!json.isNull("payer")) {
            this.payerType = PaymentDoneByType.fromValue(json.optString("payer"));
        } else {
            // without an explicit payer, derive it from the payment type
            PaymentType payment = this.paymentType;
            if (payment == PaymentType.PAYPAL) {
                this.payerType = PaymentDoneByType.CLIENT;
            } else if (payment == PaymentType.CASH) {
                this.payerType = PaymentDoneByType.SENDER;
            }
        }
        // The flag is reset before the scan, so only a DISCOUNT entry in this JSON can make it
        // true.
        this.hasDiscount = false;
        if (!json.isNull("charge_items")) {
            JSONArray chargeArray = json.getJSONArray("charge_items");
            int chargeCount = chargeArray.length();
            this.chargeItems = new ArrayList<>();
            for (int index = 0; index < chargeCount; index++) {
                ChargeItem chargeItem = new ChargeItem(chargeArray.getJSONObject(index));
                this.chargeItems.add(chargeItem);
                // Each charge item is checked in order. A COD entry overwrites codAmount, so
                // entries [COD 5, COD 8] leave it at 8, and any DISCOUNT entry sets hasDiscount.
                if (ChargeType.COD.equals(chargeItem.getChargeType())) {
                    this.codAmount = chargeItem.getCharge();
                } else if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType())) {
                    this.hasDiscount = true;
                }
            }
        }
        this.fragile = json.optBoolean("fragile", false);
        // promoCodeText is never null after this, because a missing or null promo_code becomes an
        // empty string.
        if (!json.isNull("promo_code")) {
            this.promoCodeText = json.optString("promo_code");
        } else {
            this.promoCodeText = "";
        }
        // Both timeslot ids default to 0 when absent, so the boxed ids are never null here.
        this.pickupTimeslotId = Integer.valueOf(json.optInt("pickup_timeslot_availability_id", 0));
        this.deliveryTimeslotId = Integer.valueOf(json.optInt("drop_off_timeslot_availability_id", 0));
        // The estimated times are parsed only when their keys hold a value, and otherwise stay
        // null.
        if (!json.isNull("pickup_timeslot_time")) {
            this.estimatedPickupTime = TimeUtils.parseDate(json.optString("pickup_timeslot_time"));
        }
        if (!json.isNull("drop_off_timeslot_time")) {
            this.estimatedDeliveryTime = TimeUtils.parseDate(json.optString("drop_off_timeslot_time"));
        }
        // driver, supplier and warehouse each stay null when their key is absent or null. driver
        // is read with optJSONObject, while supplier and warehouse use getJSONObject, which throws
        // JSONException on a non-object value.
        if (!json.isNull("driver")) {
            this.driver = new SelectItem(json.optJSONObject("driver"));
        }
        if (!json.isNull("supplier")) {
            this.supplier = new SelectItem(json.getJSONObject("supplier"));
        }
        // parcel_value maps to itemValue, which is 0 when the key is missing.
        this.itemValue = json.optDouble("parcel_value", 0.0d);
        if (!json.isNull("merchant_promise_date")) {
            this.merchantPromiseDate = TimeUtils.parseDate(json.optString("merchant_promise_date"));
            this.hasPromiseDate = Boolean.TRUE;
        } else {
            this.hasPromiseDate = Boolean.FALSE;
        }
        // Only the id, name and description of the nested customer object are copied, and
        // description is stored as the user's phone. The object is looked up again for each field.
        if (!json.isNull("customer")) {
            this.customer = new User();
            this.customer.setCustomerId(json.optJSONObject("customer").optInt("id"));
            this.customer.setFirstName(json.optJSONObject("customer").optString("name"));
            this.customer.setPhone(json.optJSONObject("customer").optString("description"));
        }
        if (!json.isNull("warehouse")) {
            this.warehouse = new SelectItem(json.getJSONObject("warehouse"));
        }
        this.uae = Boolean.valueOf(json.optBoolean("uae", false));
        if (!json.isNull("reference_id")) {
            this.referenceId = json.optString("reference_id");
        }
        // referenceId above stays null without its key, while pieceCount defaults to 0 when
        // piece_count is absent.
        this.pieceCount = Integer.valueOf(json.optInt("piece_count", 0));
    }
}

// Stand-in for the app's delivery platform API, which is not available here: a stored order.
package com.miretor.wings.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * One order, whichever API version created it. Addresses are kept in the v2 address-book form
 * (name, phone, lat, lon, street, country/city/neighborhood objects...); the v1 "locations" are
 * derived from them and the other way round.
 */
public final class Order {

    /** A status change, as GET /api/v1/order/{id}/history_items lists it. */
    public static final class HistoryItem {
        public final String status;
        public final Instant date;
        public final Double lat;
        public final Double lon;

        HistoryItem(String status, Instant date, Double lat, Double lon) {
            this.status = status;
            this.date = date;
            this.lat = lat;
            this.lon = lon;
        }

        JsonObject toJson() {
            return Json.obj("status", status, "date", Times.format(date), "lat", lat, "lon", lon);
        }

        @Override
        public String toString() {
            return status + "@" + date;
        }
    }

    final long id;
    final String orderNumber;
    final String publicId;
    final String docKey;
    final long customerId;
    final int apiVersion;
    final Instant created;
    String status = "unassigned";
    JsonObject sender;
    JsonObject recipient;
    long packageId;
    long supplierId;
    boolean international;
    JsonObject price;
    double serviceCharge;
    double discount;
    JsonObject currency;
    JsonObject dimensions;
    double chargeableWeight;
    final List<String> photos = new ArrayList<>();
    final List<Long> attachments = new ArrayList<>();
    String note;
    boolean fragile;
    String paymentType = "cash";
    String payer = "sender";
    boolean paid;
    double codAmount;
    String codStatus;
    final List<JsonObject> extraCharges = new ArrayList<>();
    String recipientNotAvailable = "leave_with_concierge";
    String promoCode;
    JsonObject promo;
    boolean pickupTimeNow;
    Integer pickupAvailabilityId;
    Integer dropOffAvailabilityId;
    Instant pickupTime;
    Instant deliveryTime;
    double parcelValue;
    String referenceId;
    Integer pieceCount;
    int helperCount;
    JsonObject fetchItem;
    JsonObject driver;
    Double driverLat;
    Double driverLon;
    int pickupAttempts;
    int deliveryAttempts;
    String receivedBy;
    String recipientIdCardUrl;
    String recipientSignatureUrl;
    final List<HistoryItem> history = new ArrayList<>();
    JsonObject feedback;
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> payments = new ArrayList<>();

    Order(long id, String orderNumber, String publicId, String docKey, long customerId, int apiVersion, Instant created) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.publicId = publicId;
        this.docKey = docKey;
        this.customerId = customerId;
        this.apiVersion = apiVersion;
        this.created = created;
    }

    public long id() {
        return id;
    }

    public String orderNumber() {
        return orderNumber;
    }

    /** The id used in the recipient and tracking links (/api/v1/public/order/{publicId} and v2). */
    public String publicId() {
        return publicId;
    }

    public long customerId() {
        return customerId;
    }

    /** 1 or 2: the API version of the path that created the order. */
    public int apiVersion() {
        return apiVersion;
    }

    public String status() {
        return status;
    }

    public boolean paid() {
        return paid;
    }

    public String paymentType() {
        return paymentType;
    }

    public double totalCharge() {
        return Geo.round(serviceCharge - discount, 2);
    }

    public double codAmount() {
        return codAmount;
    }

    public String codStatus() {
        return codStatus;
    }

    public List<HistoryItem> history() {
        return new ArrayList<>(history);
    }

    /** The sender address in the v2 address-book form (a copy). */
    public JsonObject sender() {
        return Json.copy(sender);
    }

    public JsonObject recipient() {
        return Json.copy(recipient);
    }

    public Instant pickupTime() {
        return pickupTime;
    }

    public Instant deliveryTime() {
        return deliveryTime;
    }

    public Integer pickupTimeslotAvailabilityId() {
        return pickupAvailabilityId;
    }

    public Integer dropOffTimeslotAvailabilityId() {
        return dropOffAvailabilityId;
    }

    public JsonObject feedback() {
        return Json.copy(feedback);
    }

    public List<JsonObject> reviews() {
        return new ArrayList<>(reviews);
    }

    public JsonObject fetchItem() {
        return Json.copy(fetchItem);
    }

    void addHistory(String newStatus, Instant when) {
        status = newStatus;
        history.add(new HistoryItem(newStatus, when, driverLat != null ? driverLat : Json.dbl(sender, "lat"),
                driverLon != null ? driverLon : Json.dbl(sender, "lon")));
        if (codAmount > 0 && "completed".equals(newStatus) && "cod_to_be_collected".equals(codStatus)) {
            codStatus = "cod_collected";
        }
    }

    String currencyCode() {
        return currency == null ? "" : Json.str(currency, "code", "");
    }

    JsonArray chargeItems() {
        JsonArray a = new JsonArray();
        a.add(Json.obj("charge_type", "service", "quantity", 1, "charge", serviceCharge, "paid", paid, "payer", payer));
        if (codAmount > 0) {
            a.add(Json.obj("charge_type", "cod", "quantity", 1, "charge", codAmount, "paid",
                    !"cod_to_be_collected".equals(codStatus), "payer", "recipient"));
        }
        if (discount > 0) {
            a.add(Json.obj("charge_type", "discount", "quantity", 1, "charge", -discount, "paid", paid, "payer", payer));
        }
        for (JsonObject extra : extraCharges) {
            a.add(extra.deepCopy());
        }
        a.add(Json.obj("charge_type", "total", "quantity", 1, "charge", totalCharge(), "paid", paid, "payer", payer));
        return a;
    }

    /** The v1 "locations" entry for one end (the app's Place(JSONObject)). */
    static JsonObject location(JsonObject address, boolean pickup) {
        if (address == null) {
            return null;
        }
        JsonObject city = Json.objOf(address, "city");
        JsonObject neighborhood = Json.objOf(address, "neighborhood");
        return Json.obj(
                "lat", Json.dbl(address, "lat"),
                "lon", Json.dbl(address, "lon"),
                "pickup", pickup,
                "address", addressLine(address),
                "address_type", Json.str(address, "address_type"),
                "company_name", Json.str(address, "company_name"),
                "contact_name", Json.str(address, "name"),
                "email", Json.str(address, "email"),
                "phone", Json.str(address, "phone"),
                "details", Json.str(address, "details", Json.str(address, "apartment")),
                "postcode", Json.str(address, "postcode"),
                "city", city == null ? null : Json.str(city, "name"),
                "neighborhood", neighborhood == null ? null : Json.str(neighborhood, "name"),
                "address_street", Json.str(address, "street"),
                "confirmed_by_recipient", false);
    }

    static String addressLine(JsonObject a) {
        String explicit = Json.str(a, "address");
        if (explicit != null && !explicit.isEmpty()) {
            return explicit;
        }
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"apartment", "building", "street", "landmark"}) {
            String v = Json.str(a, k);
            if (v != null && !v.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(v);
            }
        }
        for (String k : new String[]{"neighborhood", "city", "country"}) {
            JsonObject ref = Json.objOf(a, k);
            String v = ref == null ? null : Json.str(ref, "name");
            if (v != null && !v.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(v);
            }
        }
        return sb.toString();
    }

    JsonObject customerRef(Customer c) {
        return c == null ? null : Json.obj("id", c.customerId, "name", c.fullName(), "description", c.phone);
    }

    JsonObject driverRef() {
        if (driver == null) {
            return null;
        }
        return Json.obj("id", Json.lng(driver, "id"),
                "name", (Json.str(driver, "first_name", "") + " " + Json.str(driver, "last_name", "")).trim(),
                "phone", Json.str(driver, "phone"));
    }

    /** The supplier; its phone in international digits without the "+" (the app shows and dials "+" + phone). */
    JsonObject supplierRef(ReferenceData data) {
        JsonObject s = data.supplier(supplierId);
        return s == null ? null : Json.obj("id", supplierId, "name", Json.str(s, "name"), "phone", Json.str(s, "phone").replaceFirst("^\\+", ""),
                "code", Json.str(s, "name"));
    }

    /** The v1 shape (the app's Order(JSONObject)). */
    JsonObject toV1(ReferenceData data, Customer owner) {
        JsonArray locations = new JsonArray();
        locations.add(location(sender, true));
        locations.add(location(recipient, false));
        JsonObject pkg = data.pkg(packageId);
        JsonObject packageJson = null;
        if (pkg != null) {
            JsonObject menu = null;
            JsonArray menus = Json.arrOf(pkg, "menus");
            if (menus != null && menus.size() > 0) {
                menu = data.menu(menus.get(0).getAsLong());
            }
            packageJson = Json.obj("id", packageId, "name", Json.str(pkg, "name"), "code", Json.str(pkg, "code"),
                    "capacity", Json.str(pkg, "capacity"), "courier_type", Json.str(pkg, "courier_type"),
                    "delivery_label", Json.str(pkg, "delivery_label"),
                    "from_city", cityName(sender), "to_city", cityName(recipient),
                    "menu", menu == null ? null : Json.obj("id", Json.lng(menu, "menu_id"), "name", Json.str(menu, "title")));
        }
        return Json.obj(
                "id", id,
                "order_number", orderNumber,
                "public_id", publicId,
                "company_id", owner == null ? 0 : owner.customerId,
                "status", status,
                "note", note,
                "customer", customerRef(owner),
                "driver", driverRef(),
                "amount", totalCharge(),
                "created_date", Times.format(created),
                "pickup_time_now", pickupTimeNow,
                "pickup_time", Times.format(pickupTime),
                "package", packageJson,
                "promo", promo,
                "locations", locations,
                "charge_items", chargeItems(),
                "photos", photos,
                "attachments", attachments,
                "payment_type", paymentType,
                "payment_status", paid,
                "payer", payer,
                "recipient_not_available", recipientNotAvailable,
                "supplier", supplierRef(data),
                "deadline_time", null,
                "warehouse", null,
                "uae", isUae(),
                "fragile", fragile,
                "delivery_attempt_count", deliveryAttempts,
                "pick_up_attempt_count", pickupAttempts,
                "pickup_timeslot_id", pickupAvailabilityId == null ? 0 : pickupAvailabilityId,
                "delivery_timeslot_id", dropOffAvailabilityId == null ? 0 : dropOffAvailabilityId,
                "estimated_pickup_time", Times.format(pickupTime),
                "estimated_delivery_time", Times.format(deliveryTime),
                "merchant_promise_date", null,
                "fetch_item", fetchItem,
                "shop_order", false,
                "currency", currency,
                "reference_id", referenceId);
    }

    private boolean isUae() {
        JsonObject c = sender == null ? null : Json.objOf(sender, "country");
        return c != null && "AE".equalsIgnoreCase(Json.str(c, "code"));
    }

    static String cityName(JsonObject address) {
        JsonObject city = address == null ? null : Json.objOf(address, "city");
        return city == null ? "" : Json.str(city, "name", "");
    }

    /** The package as the v2 shapes carry it (the app's PackageItemNew), with the order's price. */
    JsonObject packageType(ReferenceData data) {
        JsonObject pkg = data.pkg(packageId);
        if (pkg == null) {
            return null;
        }
        JsonObject vehicle = pkg.getAsJsonObject("vehicle");
        return Json.obj("id", packageId, "name", Json.str(pkg, "name"), "description", Json.str(pkg, "description"),
                "courier_type", Json.obj("type", Json.str(pkg, "courier_type"), "icon", null),
                "vehicle_type", Json.obj("type", Json.str(vehicle, "type"), "name", Json.str(vehicle, "name"), "icon", null),
                "price", price);
    }

    /** The v2 shape (the app's OrderNew(JSONObject)). */
    JsonObject toV2(ReferenceData data, Customer owner) {
        return Json.obj(
                "id", id,
                "order_number", orderNumber,
                "public_id", publicId,
                "company_id", owner == null ? 0 : owner.customerId,
                "status", status,
                "sender_data", sender,
                "recipient_data", recipient,
                "package_type", packageType(data),
                "total_charge", totalCharge(),
                "currency", currency,
                "created_date", Times.format(created),
                "pickup_date", Times.format(pickupTime),
                "drop_off_date", Times.format(deliveryTime),
                "pickup_attempts", pickupAttempts,
                "delivery_attempts", deliveryAttempts,
                "dimensions", dimensions,
                "chargeable_weight", chargeableWeight,
                "photos", photos,
                "note", note,
                "actual_recipient_name", receivedBy,
                "actual_recipient_id_card", recipientIdCardUrl,
                "actual_recipient_signature", recipientSignatureUrl,
                "delivery_status", null,
                "recipient_not_available", recipientNotAvailable,
                "payment_type", paymentType,
                "paid", paid,
                "payer", payer,
                "charge_items", chargeItems(),
                "fragile", fragile,
                "promo_code", promoCode,
                "pickup_timeslot_availability_id", pickupAvailabilityId == null ? 0 : pickupAvailabilityId,
                "drop_off_timeslot_availability_id", dropOffAvailabilityId == null ? 0 : dropOffAvailabilityId,
                "pickup_timeslot_time", Times.format(pickupTime),
                "drop_off_timeslot_time", Times.format(deliveryTime),
                "driver", driverRef(),
                "supplier", supplierRef(data),
                "parcel_value", parcelValue,
                "merchant_promise_date", null,
                "customer", customerRef(owner),
                "warehouse", null,
                "uae", isUae(),
                "reference_id", referenceId,
                "piece_count", pieceCount == null ? 0 : pieceCount,
                "international", international);
    }

    /** One row of the mobile order lists (the app's OrderListItem(JSONObject)). */
    JsonObject toListItem(ReferenceData data) {
        JsonObject supplier = data.supplier(supplierId);
        return Json.obj(
                "id", id,
                "order_number", orderNumber,
                "status", status,
                "sender_name", Json.str(sender, "name"),
                "recipient_name", Json.str(recipient, "name"),
                "supplier_name", supplier == null ? null : Json.str(supplier, "name"),
                "chargeable_weight", chargeableWeight,
                "package_type", packageType(data),
                "warehouse_name", null,
                "total_charge", totalCharge(),
                "created_date", Times.format(created),
                "currency", currency,
                "paid", paid,
                "driver_name", driverRef() == null ? null : Json.str(driverRef(), "name"),
                "payment_type", paymentType,
                "dimension_unit", dimensions == null ? null : Json.str(dimensions, "unit"));
    }

    /** The public view by public id (the app's PublicOrder(JSONObject)). */
    JsonObject toPublic(ReferenceData data) {
        JsonArray locations = new JsonArray();
        locations.add(location(sender, true));
        locations.add(location(recipient, false));
        return Json.obj(
                "id", id,
                "order_number", orderNumber,
                "public_id", publicId,
                "status", status,
                "uae", isUae(),
                "locations", locations,
                "sender_data", sender,
                "recipient_data", recipient,
                "supplier", supplierRef(data),
                "pickup_timeslot_time", Times.format(pickupTime),
                "drop_off_timeslot_time", Times.format(deliveryTime));
    }

    @Override
    public String toString() {
        return "Order{" + id + ", " + orderNumber + ", " + status + "}";
    }
}

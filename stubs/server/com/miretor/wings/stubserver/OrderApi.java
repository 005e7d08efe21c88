// Stand-in for the app's delivery platform API, which is not available here: orders, payments, files.
package com.miretor.wings.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.miretor.wings.stubserver.DeliveryServer.Auth.NONE;
import static com.miretor.wings.stubserver.DeliveryServer.Auth.REQUIRED;

/**
 * Order creation (v1 and v2), lists, reads, status, history, timeslot and location changes,
 * drivers, feedback and reviews, airway bills and invoices, PayPal and card payments, fetch
 * items, cash-on-delivery figures, most used addresses, public orders and file uploads.
 */
final class OrderApi {

    /** Statuses before the parcel is picked up: the customer may still cancel or move the pickup. */
    static final List<String> BEFORE_PICKUP = Arrays.asList("unassigned", "accepted", "on_his_way", "arrived",
            "pickup_confirmed", "future_pickup_requested", "dispatched", "driver_unassigned");
    /** Statuses after which nothing about the order changes any more. */
    static final List<String> CLOSED = Arrays.asList("completed", "cancelled", "late_cancellation", "returned_to_origin",
            "returned_to_wing", "lost_or_damaged", "lost_or_damaged_closed", "destroyed_on_customer_request");
    static final List<String> COD_STATUSES = Arrays.asList("cod_to_be_collected", "cod_collected", "cod_with_wing",
            "cod_paid_to_merchant");

    private final DeliveryServer s;
    private final CatalogApi catalog;

    OrderApi(DeliveryServer s) {
        this.s = s;
        this.catalog = new CatalogApi(s);
    }

    void register() {
        s.route("POST", "/api/v2/customer/order", REQUIRED, this::createV2);
        s.route("POST", "/api/v1/customer/order", REQUIRED, this::createV1);
        s.route("GET", "/api/v2/customer/orders/mobile", REQUIRED, this::mobileList);
        s.route("GET", "/api/v1/customer/orders", REQUIRED, r -> v1List(r, false));
        s.route("GET", "/api/v1/recipient/orders", REQUIRED, r -> v1List(r, true));
        s.route("GET", "/api/v2/customer/order/([^/]+)/mobile", REQUIRED, r -> order(r, r.param(1)).toV2(s.data, owner(order(r, r.param(1)))));
        s.route("GET", "/api/v1/customer/order/(\\d+)", REQUIRED, r -> order(r, r.param(1)).toV1(s.data, owner(order(r, r.param(1)))));
        s.route("GET", "/api/v1/order/([^/]+)/history_items", REQUIRED, this::history);
        s.route("PUT", "/api/v1/customer/order/([^/]+)/status", REQUIRED, this::updateStatus);
        s.route("GET", "/api/v1/customer/order/([^/]+)/airwaybill", REQUIRED, this::airwaybill);
        s.route("GET", "/api/v1/customer/order/international/([^/]+)/invoice", REQUIRED, this::invoice);
        s.route("GET", "/api/v1/customer/order/([^/]+)/driver", REQUIRED, this::driver);
        s.route("GET", "/api/v1/customer/order/([^/]+)/driver/location", REQUIRED, this::driverLocation);
        s.route("GET", "/api/v1/customer/order/([^/]+)/customer_feedback", REQUIRED, this::feedback);
        s.route("POST", "/api/v1/customer/order/([^/]+)/save_customer_feedback", REQUIRED, this::saveFeedback);
        s.route("POST", "/api/v1/order/([^/]+)/review", REQUIRED, this::saveReview);
        s.route("PUT", "/api/v1/order/([^/]+)/review", REQUIRED, this::saveReview);
        s.route("POST", "/api/v1/order/([^/]+)/order-payment", REQUIRED, this::orderPayment);
        s.route("GET", "/api/v1/payFort/getSettings", REQUIRED, r -> cardSettings(r, false));
        s.route("POST", "/api/v1/saveLannoTix/([^/]+)", REQUIRED, r -> saveCardResult(r, false));
        s.route("GET", "/api/v1/lannotix/fetch_settings", REQUIRED, r -> cardSettings(r, true));
        s.route("POST", "/api/v1/lannotix/save_fetch/([^/]+)", REQUIRED, r -> saveCardResult(r, true));
        s.route("PUT", "/api/v1/customer/order/([^/]+)/fetch_item/status_update", REQUIRED, this::fetchItemStatus);
        s.route("GET", "/api/v1/customer/cod/status_counts", REQUIRED, this::codCounts);
        s.route("GET", "/api/v1/customer/transactions", REQUIRED, this::transactions);
        s.route("GET", "/api/v2/customer/most_used_addresses", REQUIRED, r -> mostUsed(r, true));
        s.route("GET", "/api/v1/customer/most_used_addresses", REQUIRED, r -> mostUsed(r, false));
        s.route("GET", "/api/v1/public/order/([^/]+)", NONE, this::publicOrder);
        s.route("GET", "/api/v2/public/order/([^/]+)", NONE, this::publicOrder);
        s.route("PUT", "/api/v1/public/sender/order/([^/]+)/pickuplocation", NONE, r -> publicLocation(r, true));
        s.route("PUT", "/api/v1/public/recipient/order/([^/]+)/dropofflocation", NONE, r -> publicLocation(r, false));
        s.route("PUT", "/api/v2/customer/order/([^/]+)/location", REQUIRED, this::updateLocation);
        s.route("PUT", "/api/v1/customer/order/([^/]+)/pickup_timeslot", REQUIRED, r -> changeTimeslot(r, true));
        s.route("PUT", "/api/v1/customer/order/([^/]+)/delivery_timeslot", REQUIRED, r -> changeTimeslot(r, false));
        s.route("PUT", "/api/v2/customer/order/([^/]+)/timeslot/pickup", REQUIRED, r -> changeTimeslot(r, true));
        s.route("PUT", "/api/v2/customer/order/([^/]+)/timeslot/drop_off", REQUIRED, r -> changeTimeslot(r, false));
        s.route("POST", "/api/v1/file/upload", REQUIRED, this::upload);
        s.route("GET", "/api/v1/file/attachment-url/(\\d+)", REQUIRED, this::attachmentUrl);
        s.route("GET", "/api/v1/file/multiple-attachment-url", REQUIRED, this::attachmentUrls);
        s.route("GET", "/files/([0-9a-f]+)/([^/]+)", NONE, this::download);
        s.route("GET", "/documents/airwaybill/([0-9a-f]+)\\.pdf", NONE, r -> document(r, false));
        s.route("GET", "/documents/invoice/([0-9a-f]+)\\.pdf", NONE, r -> document(r, true));
        s.route("GET", "/paypal/checkout/([0-9a-f]+)", NONE, this::paypalCheckout);
        s.route("GET", "/paypal/payment_approved", NONE, r -> paypalResult(r, "approved"));
        s.route("GET", "/paypal/payment_cancelled", NONE, r -> paypalResult(r, "cancelled"));
        s.route("GET", "/payfort/return", NONE, r -> DeliveryServer.Raw.html(Documents.html("Card payment", "<p>Done.</p>")));
    }

    // ---- addresses -------------------------------------------------------------------------

    /** Fills country, city and neighbourhood ({id, name, code}) from their ids or from lat/lon. */
    static JsonObject resolveAddress(ReferenceData data, JsonObject a) {
        double lat = Json.dbl(a, "lat", Double.NaN);
        double lon = Json.dbl(a, "lon", Double.NaN);
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lon) && !(lat == -1 && lon == -1);
        JsonObject countryIn = Json.objOf(a, "country");
        Long countryId = countryIn == null ? null : Json.lng(countryIn, "id");
        JsonObject country = countryId != null && countryId > 0 ? data.country(countryId) : null;
        if (country == null && located) {
            country = data.countryAt(lat, lon);
        }
        if (country != null) {
            a.add("country", ReferenceData.countryRef(country));
        }
        JsonObject cityIn = Json.objOf(a, "city");
        Long cityId = cityIn == null ? null : Json.lng(cityIn, "id");
        JsonObject city = cityId != null && cityId > 0 ? data.city(cityId) : null;
        if (city == null && country != null && located) {
            city = data.cityAt(country, lat, lon);
        }
        if (city != null) {
            a.add("city", ReferenceData.placeRef(city));
        }
        JsonObject nIn = Json.objOf(a, "neighborhood");
        Long nId = nIn == null ? null : Json.lng(nIn, "id");
        JsonObject n = nId != null && nId > 0 ? data.neighborhood(nId) : null;
        if (n == null && city != null && located) {
            n = data.neighborhoodAt(city, lat, lon);
        }
        if (n != null) {
            a.add("neighborhood", ReferenceData.placeRef(n));
        }
        if (Json.isNull(a, "address_type")) {
            a.addProperty("address_type", "residential");
        }
        return a;
    }

    /** A v1 "locations" entry (the app's Place.toJson) in the v2 address form. */
    JsonObject addressFromPlace(JsonObject p) {
        JsonObject a = Json.obj("name", Json.str(p, "contact_name"), "phone", Json.str(p, "phone"), "email", Json.str(p, "email"),
                "lat", Json.dbl(p, "lat"), "lon", Json.dbl(p, "lon"), "address", Json.str(p, "address"),
                "street", Json.str(p, "address_street"), "company_name", Json.str(p, "company_name"),
                "details", Json.str(p, "details"), "postcode", Json.str(p, "postcode"),
                "pickup", Json.bool(p, "pickup", false));
        String cityName = Json.str(p, "address_city", Json.str(p, "city"));
        if (cityName != null) {
            a.add("city", Json.obj("name", cityName));
        }
        return resolveAddress(s.data, a);
    }

    JsonObject countryOf(JsonObject address) {
        JsonObject ref = Json.objOf(address, "country");
        return ref == null ? null : s.data.country(Json.lng(ref, "id"));
    }

    static boolean located(JsonObject a) {
        double lat = Json.dbl(a, "lat", Double.NaN);
        double lon = Json.dbl(a, "lon", Double.NaN);
        return !Double.isNaN(lat) && !Double.isNaN(lon) && !(lat == -1 && lon == -1);
    }

    static double km(JsonObject a, JsonObject b) {
        if (!located(a) || !located(b)) {
            return 0;
        }
        return Geo.km(Json.dbl(a, "lat", 0), Json.dbl(a, "lon", 0), Json.dbl(b, "lat", 0), Json.dbl(b, "lon", 0));
    }

    // ---- creation --------------------------------------------------------------------------

    private Object createV2(Req r) {
        JsonObject b = r.json();
        JsonObject senderIn = Json.objOf(b, "sender_data");
        JsonObject recipientIn = Json.objOf(b, "recipient_data");
        if (senderIn == null || recipientIn == null) {
            throw new ApiException(400, "sender_data and recipient_data are required");
        }
        JsonObject sender = resolveAddress(s.data, senderIn.deepCopy());
        JsonObject recipient = resolveAddress(s.data, recipientIn.deepCopy());
        JsonObject packageType = Json.objOf(b, "package_type");
        if (packageType == null) {
            throw new ApiException(400, "package_type is required");
        }
        JsonObject pkg = s.data.pkg(Json.lng(packageType, "id"));
        if (pkg == null) {
            throw new ApiException(400, "Unknown package " + Json.str(packageType, "id"));
        }
        JsonObject dims = Json.objOf(b, "dimensions");
        boolean metric = dims == null || Pricing.isMetric(Json.str(dims, "unit"));
        double kg = dims == null ? Json.dbl(pkg, "weight_included", 0)
                : Pricing.chargeableKg(metric, Json.dbl(dims, "length", 0), Json.dbl(dims, "width", 0),
                Json.dbl(dims, "height", 0), Json.dbl(dims, "weight", 0));
        JsonObject normalisedDims = dims == null ? null : Json.obj("unit", metric ? "metric" : "imperial",
                "length", Json.dbl(dims, "length", 0), "width", Json.dbl(dims, "width", 0),
                "height", Json.dbl(dims, "height", 0), "weight", Json.dbl(dims, "weight", 0));
        Long priceId = Json.lng(Json.objOf(packageType, "package_price"), "id");
        String promoCode = Json.str(b, "promo_code");
        return place(r, 2, b, sender, recipient, pkg, priceId, kg, metric, normalisedDims, promoCode,
                intOrNull(b, "pickup_timeslot_availability_id"), Json.str(b, "pickup_timeslot_time"),
                intOrNull(b, "drop_off_timeslot_availability_id"), Json.str(b, "drop_off_timeslot_time"));
    }

    private Object createV1(Req r) {
        JsonObject b = r.json();
        JsonObject pkg = s.data.pkg(Json.lng(Json.objOf(b, "package"), "id"));
        if (pkg == null) {
            throw new ApiException(400, "A known package is required");
        }
        JsonArray locations = Json.arrOf(b, "locations");
        if (locations == null || locations.size() < 2) {
            throw new ApiException(400, "Two locations (pickup and drop-off) are required");
        }
        JsonObject pickup = locations.get(0).getAsJsonObject();
        JsonObject dropOff = locations.get(1).getAsJsonObject();
        for (JsonElement e : locations) {
            JsonObject l = e.getAsJsonObject();
            if (Json.bool(l, "pickup", false)) {
                pickup = l;
            } else {
                dropOff = l;
            }
        }
        JsonObject sender = addressFromPlace(pickup);
        JsonObject recipient = addressFromPlace(dropOff);
        JsonArray menus = Json.arrOf(pkg, "menus");
        JsonObject menu = menus == null || menus.size() == 0 ? null : s.data.menu(menus.get(0).getAsLong());
        double kg = menu == null ? 1 : Json.dbl(menu, "weight", 1);
        JsonObject promo = Json.objOf(b, "promo");
        return place(r, 1, b, sender, recipient, pkg, null, kg, true, null, promo == null ? null : Json.str(promo, "code"),
                intOrNull(b, "pickup_timeslot_id"), Json.str(b, "estimated_pickup_time"),
                intOrNull(b, "delivery_timeslot_id"), Json.str(b, "estimated_delivery_time"));
    }

    private static Integer intOrNull(JsonObject b, String key) {
        Long l = Json.lng(b, key);
        return l == null || l <= 0 ? null : l.intValue();
    }

    private Object place(Req r, int version, JsonObject b, JsonObject sender, JsonObject recipient, JsonObject pkg,
                         Long priceId, double kg, boolean metric, JsonObject dims, String promoCode,
                         Integer pickupSlot, String pickupTimeText, Integer dropSlot, String dropTimeText) {
        Customer customer = r.customer;
        JsonObject from = countryOf(sender);
        if (from == null) {
            throw new ApiException(400, "The pickup address is not in a served country");
        }
        JsonObject to = located(recipient) ? countryOf(recipient) : from;
        if (to == null) {
            throw new ApiException(400, "The drop-off address is not in a served country");
        }
        long pkgId = Json.lng(pkg, "id");
        boolean eligible = false;
        for (JsonObject p : s.pricing.eligiblePackages(from, to, kg, null)) {
            eligible |= Json.lng(p, "id") == pkgId;
        }
        if (!eligible) {
            throw new ApiException(400, "The package " + Json.str(pkg, "name") + " does not serve this route or weight");
        }
        Pricing.Quote quote = s.pricing.quote(priceId);
        if (quote == null || quote.packageId != pkgId || quote.fromCountryId != Json.lng(from, "id")
                || quote.toCountryId != Json.lng(to, "id")) {
            quote = s.pricing.quote(pkg, from, to, km(sender, recipient), kg, metric, Math.max(0, (int) Json.dbl(b, "helper_count", 0)));
        }
        boolean international = quote.international();
        Instant now = s.now();
        boolean force = Json.bool(b, "force_create", false);

        // timeslots
        Instant pickupTime = slotTime(from, pickupSlot, pickupTimeText, true, now);
        if (pickupTime == null && version == 1) {
            pickupTime = Json.bool(b, "pickup_time_now", false) ? now : Times.parseInstant(Json.str(b, "pickup_time"), ReferenceData.zone(from));
        }
        Instant deliveryTime = slotTime(to, dropSlot, dropTimeText, false, now);
        if (pickupTime != null && deliveryTime != null && !deliveryTime.isAfter(pickupTime)) {
            throw new ApiException(400, "The delivery timeslot must be after the pickup timeslot");
        }

        // cut-off time of same-day packages
        String cutoff = Json.str(pkg, "cutoff_end");
        if (cutoff != null) {
            ZoneId zone = ReferenceData.zone(from);
            ZonedDateTime local = now.atZone(zone);
            LocalDate pickupDay = pickupTime == null ? local.toLocalDate() : pickupTime.atZone(zone).toLocalDate();
            if (pickupDay.equals(local.toLocalDate()) && local.toLocalTime().isAfter(LocalTime.parse(cutoff))) {
                LocalDate next = local.toLocalDate().plusDays(1);
                if (!force) {
                    throw new ApiException(400, "error", "The cut-off time " + cutoff.substring(0, 5) + " of "
                            + Json.str(pkg, "name") + " has passed; the order will be picked up on " + next,
                            "package", Json.obj("package", pkgId, "next_pickup_date", next.toString()));
                }
                if (pickupTime == null || pickupTime.isBefore(now)) {
                    String open = from.getAsJsonArray("working_hours").get(0).getAsString();
                    pickupTime = next.atTime(LocalTime.parse(open)).atZone(zone).toInstant();
                }
            }
        }

        // promo code
        double discount = 0;
        Pricing.Promo promo = null;
        if (promoCode != null && !promoCode.trim().isEmpty()) {
            promo = s.pricing.checkPromo(promoCode, customer, catalog.ordersOf(customer), Json.str(pkg, "courier_type"),
                    s.today(from));
            discount = promo.discountOn(quote.total);
        }
        double total = Geo.round(quote.total - discount, 2);

        // payment
        String paymentType = Json.str(b, "payment_type", "cash");
        if (!catalog.paymentMethods(customer, international, total).contains(paymentType)) {
            throw new ApiException(400, "The payment type " + paymentType + " is not available for this order");
        }

        long id = s.nextOrderId++;
        Order o = new Order(id, "DL" + id, s.randomKey(6), s.randomKey(8), customer.customerId, version, now);
        o.sender = sender;
        o.recipient = recipient;
        o.packageId = pkgId;
        o.supplierId = Json.lng(pkg, "supplier_id");
        o.international = international;
        o.price = quote.toPriceNew(s.data);
        o.serviceCharge = quote.total;
        o.discount = discount;
        o.currency = quote.currency;
        o.dimensions = dims;
        o.chargeableWeight = metric ? kg : Geo.round(kg / Pricing.KG_PER_LB, 2);
        o.note = Json.str(b, "note");
        o.fragile = Json.bool(b, "fragile", false);
        o.paymentType = paymentType;
        o.payer = Json.str(b, "payer", "sender");
        o.recipientNotAvailable = Json.str(b, "recipient_not_available", "leave_with_concierge");
        o.parcelValue = Json.dbl(b, "parcel_value", 0);
        o.referenceId = Json.str(b, "reference_id");
        Long pieces = Json.lng(b, "piece_count");
        o.pieceCount = pieces == null ? null : pieces.intValue();
        o.helperCount = quote.helperCount;
        o.pickupTimeNow = Json.bool(b, "pickup_time_now", false);
        o.pickupAvailabilityId = pickupSlot;
        o.dropOffAvailabilityId = dropSlot;
        o.pickupTime = pickupTime;
        o.deliveryTime = deliveryTime;
        JsonArray photos = Json.arrOf(b, "photos");
        if (photos != null) {
            for (JsonElement p : photos) {
                o.photos.add(p.getAsString());
            }
        }
        JsonArray attachments = Json.arrOf(b, "attachments");
        if (attachments != null) {
            for (JsonElement a : attachments) {
                if (!s.files.containsKey(a.getAsLong())) {
                    throw new ApiException(400, "Unknown attachment " + a.getAsLong());
                }
                o.attachments.add(a.getAsLong());
            }
        }
        JsonArray charges = Json.arrOf(b, "charge_items");
        if (charges != null) {
            for (JsonElement e : charges) {
                JsonObject c = e.getAsJsonObject();
                String type = Json.str(c, "charge_type", "");
                if ("cod".equals(type)) {
                    o.codAmount = Json.dbl(c, "charge", 0) * Json.dbl(c, "quantity", 1);
                } else if (!"service".equals(type) && !"total".equals(type) && !"discount".equals(type)) {
                    o.extraCharges.add(Json.obj("charge_type", type, "quantity", Json.dbl(c, "quantity", 1),
                            "charge", Json.dbl(c, "charge", 0), "paid", false, "payer", o.payer));
                }
            }
        }
        if (o.codAmount > 0) {
            o.codStatus = "cod_to_be_collected";
        }
        JsonObject fetch = Json.objOf(b, "fetch_item");
        if (fetch != null) {
            o.fetchItem = fetch.deepCopy();
            o.fetchItem.addProperty("id", id);
            o.fetchItem.addProperty("status", Json.str(fetch, "status", "created").toLowerCase(Locale.ROOT));
            o.fetchItem.addProperty("paid", false);
        }
        if (promo != null) {
            o.promoCode = promo.code;
            o.promo = promo.toJson(discount);
            promo.usedBy.merge(customer.customerId, 1, Integer::sum);
        }
        if ("credit_balance".equals(paymentType)) {
            if (!customer.unlimitedCredit) {
                customer.availableBalance = Geo.round(customer.availableBalance - total, 2);
            }
            o.paid = true;
        }
        o.addHistory("unassigned", now);
        s.orders.put(id, o);

        String paymentUrl = "paypal".equals(paymentType) ? startPaypal(o) : null;
        return new DeliveryServer.Answer(Json.obj("id", id, "order_number", o.orderNumber, "public_id", o.publicId,
                "payment_url", paymentUrl, "total_charge", total, "currency", o.currency), "Order created");
    }

    /**
     * The start of a slot given by availability id (checked: not started, not full), or for an id
     * that is no availability id the time the app sent with it; null when neither is given.
     */
    private Instant slotTime(JsonObject country, Integer slot, String timeText, boolean pickup, Instant now) {
        if (slot == null) {
            return null;
        }
        if (slot >= 1_000_000_000) {
            Instant start = Pricing.slotStart(country, slot);
            if (start == null) {
                throw new ApiException(400, "Unknown timeslot " + slot);
            }
            if (!start.isAfter(now)) {
                throw new ApiException(400, "The " + (pickup ? "pickup" : "delivery") + " timeslot has already started");
            }
            int capacity = (int) Json.dbl(s.data.root, "timeslot_capacity", 10);
            int used = 0;
            for (Order o : s.orders.values()) {
                Integer id = pickup ? o.pickupAvailabilityId : o.dropOffAvailabilityId;
                if (!"cancelled".equals(o.status) && slot.equals(id)) {
                    used++;
                }
            }
            if (used >= capacity) {
                throw new ApiException(400, "The " + (pickup ? "pickup" : "delivery") + " timeslot is full");
            }
            return start;
        }
        return Times.parseInstant(timeText, ReferenceData.zone(country));
    }

    // ---- reading ---------------------------------------------------------------------------

    boolean isRecipient(Customer c, Order o) {
        return Customer.samePhone(c.phone, Json.str(o.recipient, "phone"))
                || (c.email != null && c.email.equalsIgnoreCase(Json.str(o.recipient, "email")));
    }

    Customer owner(Order o) {
        return s.customers.get(o.customerId);
    }

    Order find(String idText) {
        try {
            Order o = s.orders.get(Long.parseLong(idText));
            if (o != null) {
                return o;
            }
        } catch (NumberFormatException ignored) {
            // an order number or public id
        }
        for (Order o : s.orders.values()) {
            if (o.orderNumber.equalsIgnoreCase(idText) || o.publicId.equalsIgnoreCase(idText)) {
                return o;
            }
        }
        return null;
    }

    /** The order by id, number or public id, if the customer sent or receives it; else 404. */
    Order order(Req r, String idText) {
        Order o = find(idText);
        if (o == null || (o.customerId != r.customer.customerId && !isRecipient(r.customer, o))) {
            throw new ApiException(404, "Order " + idText + " not found");
        }
        return o;
    }

    private List<Order> newestFirst(Req r, boolean received) {
        List<Order> out = new ArrayList<>();
        for (Order o : s.orders.values()) {
            boolean mine = o.customerId == r.customer.customerId;
            if (received ? (!mine && isRecipient(r.customer, o)) : mine) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** sender=true: the orders the customer sent; sender=false: the ones it receives. */
    private Object mobileList(Req r) {
        boolean received = !r.qBool("sender", true);
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : newestFirst(r, received)) {
            rows.add(o.toListItem(s.data));
        }
        return AccountApi.page(rows, Math.max(0, r.qInt("page", 0)), DeliveryServer.PAGE_SIZE);
    }

    private Object v1List(Req r, boolean received) {
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : newestFirst(r, received)) {
            rows.add(o.toV1(s.data, owner(o)));
        }
        return AccountApi.page(rows, Math.max(0, r.qInt("page", 0)), DeliveryServer.PAGE_SIZE);
    }

    private Object history(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Order.HistoryItem h : order(r, r.param(1)).history) {
            list.add(h.toJson());
        }
        return Json.obj("list", list);
    }

    // ---- status ----------------------------------------------------------------------------

    private Object updateStatus(Req r) {
        Order o = order(r, r.param(1));
        String status = r.q("status");
        if (status == null) {
            throw new ApiException(400, "status is required");
        }
        boolean owner = o.customerId == r.customer.customerId;
        if ("cancelled".equals(status)) {
            if (!owner) {
                throw new ApiException(403, "Only the sender can cancel the order");
            }
            if (!BEFORE_PICKUP.contains(o.status)) {
                throw new ApiException(400, "The order can no longer be cancelled (status " + o.status + ")");
            }
            if (o.paid && "credit_balance".equals(o.paymentType)) {
                Customer c = owner(o);
                if (c != null && !c.unlimitedCredit) {
                    c.availableBalance = Geo.round(c.availableBalance + o.totalCharge(), 2);
                }
                o.paid = false;
            }
        } else if ("delivery_rejected".equals(status)) {
            if (!isRecipient(r.customer, o)) {
                throw new ApiException(403, "Only the recipient can reject the delivery");
            }
            if (BEFORE_PICKUP.contains(o.status) || CLOSED.contains(o.status)) {
                throw new ApiException(400, "The delivery can not be rejected in status " + o.status);
            }
        } else {
            throw new ApiException(400, "The status " + status + " can not be set by a customer");
        }
        o.addHistory(status, s.now());
        return Json.obj("id", o.id, "status", o.status);
    }

    // ---- documents -------------------------------------------------------------------------

    private Object airwaybill(Req r) {
        Order o = order(r, r.param(1));
        return Json.obj("value", s.url() + "/documents/airwaybill/" + o.docKey + ".pdf");
    }

    private Object invoice(Req r) {
        Order o = order(r, r.param(1));
        if (!o.international) {
            throw new ApiException(400, "Order " + o.orderNumber + " is not international");
        }
        return Json.obj("value", s.url() + "/documents/invoice/" + o.docKey + ".pdf");
    }

    private Object document(Req r, boolean invoice) {
        Order o = null;
        for (Order x : s.orders.values()) {
            if (x.docKey.equals(r.param(1))) {
                o = x;
            }
        }
        if (o == null || (invoice && !o.international)) {
            throw new ApiException(404, "Document not found");
        }
        List<String> lines = new ArrayList<>();
        lines.add("Order " + o.orderNumber + "   tracking " + o.publicId + "   created " + Times.format(o.created));
        lines.add("");
        lines.add("From: " + Json.str(o.sender, "name", "") + "  " + Json.str(o.sender, "phone", ""));
        lines.add("      " + Order.addressLine(o.sender));
        lines.add("To:   " + Json.str(o.recipient, "name", "") + "  " + Json.str(o.recipient, "phone", ""));
        lines.add("      " + Order.addressLine(o.recipient));
        lines.add("");
        JsonObject pkg = s.data.pkg(o.packageId);
        lines.add("Service: " + (pkg == null ? "" : Json.str(pkg, "name")) + "   chargeable weight: " + o.chargeableWeight);
        if (invoice) {
            lines.add("Declared value: " + o.parcelValue + " " + o.currencyCode());
            lines.add("Delivery charge: " + o.serviceCharge + " " + o.currencyCode());
            lines.add("Discount: " + o.discount + " " + o.currencyCode());
            lines.add("Total: " + o.totalCharge() + " " + o.currencyCode() + (o.paid ? " (paid)" : " (unpaid)"));
        } else {
            lines.add("Payment: " + o.paymentType + (o.paid ? " (paid)" : "") + "   COD: " + o.codAmount + " " + o.currencyCode());
            lines.add("Fragile: " + (o.fragile ? "yes" : "no") + "   pieces: " + (o.pieceCount == null ? 1 : o.pieceCount));
            lines.add("Note: " + (o.note == null ? "" : o.note));
        }
        return new DeliveryServer.Raw(200, "application/pdf", Documents.pdf(invoice ? "Commercial invoice" : "Airway bill", lines));
    }

    // ---- driver, feedback, reviews ---------------------------------------------------------

    private Object driver(Req r) {
        Order o = order(r, r.param(1));
        if (o.driver == null) {
            throw new ApiException(404, "No driver is assigned to order " + o.orderNumber);
        }
        return o.driver.deepCopy();
    }

    private Object driverLocation(Req r) {
        Order o = order(r, r.param(1));
        if (o.driver == null || o.driverLat == null) {
            throw new ApiException(404, "The driver's location is not known");
        }
        return Json.obj("lat", o.driverLat, "lon", o.driverLon);
    }

    private Object feedback(Req r) {
        Order o = order(r, r.param(1));
        if (o.feedback == null) {
            throw new ApiException(404, "No feedback for order " + o.orderNumber);
        }
        return o.feedback.deepCopy();
    }

    private Object saveFeedback(Req r) {
        Order o = order(r, r.param(1));
        if (!"completed".equals(o.status)) {
            throw new ApiException(400, "Feedback can be given on completed orders only");
        }
        if (o.feedback != null) {
            throw new ApiException(400, "Feedback for order " + o.orderNumber + " was already saved");
        }
        JsonObject b = r.json();
        double score = Json.dbl(b, "score", -1);
        if (score < 0) {
            throw new ApiException(400, "score is required");
        }
        o.feedback = Json.obj("id", s.nextFeedbackId++, "order_id", o.id, "score", (int) score, "note", Json.str(b, "note"),
                "rating_type", Json.str(b, "rating_type", "customer_feedback"), "customer_id", r.customer.customerId,
                "driver", o.driverRef(), "supplier", o.supplierRef(s.data), "date", Times.format(s.now()));
        return o.feedback.deepCopy();
    }

    private Object saveReview(Req r) {
        Order o = order(r, r.param(1));
        JsonObject b = r.json();
        Long id = Json.lng(b, "id");
        JsonObject review = null;
        if ("PUT".equals(r.method)) {
            for (JsonObject x : o.reviews) {
                if (id != null && id.equals(Json.lng(x, "id"))) {
                    review = x;
                }
            }
            if (review == null) {
                throw new ApiException(404, "Review " + id + " not found");
            }
        } else {
            review = Json.obj("id", s.nextReviewId++, "order_id", o.id, "customer_id", r.customer.customerId);
            o.reviews.add(review);
        }
        review.addProperty("note", Json.str(b, "note"));
        review.addProperty("star", Json.dbl(b, "star", 0));
        review.addProperty("type", Json.str(b, "type", "customer_review"));
        review.addProperty("date", Times.format(s.now()));
        return review.deepCopy();
    }

    // ---- payments --------------------------------------------------------------------------

    private String startPaypal(Order o) {
        String key = s.randomKey(8);
        JsonObject p = Json.obj("id", s.nextPaymentId++, "key", key, "order_id", o.id, "amount", o.totalCharge(),
                "currency", o.currencyCode(), "status", "created", "created", Times.format(s.now()));
        s.payments.add(p);
        o.payments.add(p);
        return s.url() + "/paypal/checkout/" + key;
    }

    private Object orderPayment(Req r) {
        Order o = order(r, r.param(1));
        String type = Json.str(r.json(), "payment_type");
        if (o.paid) {
            throw new ApiException(400, "Order " + o.orderNumber + " is already paid");
        }
        if (CLOSED.contains(o.status)) {
            throw new ApiException(400, "Order " + o.orderNumber + " is " + o.status);
        }
        if (!"paypal".equals(type)) {
            throw new ApiException(400, "Payment type " + type + " can not be paid through a payment page");
        }
        o.paymentType = "paypal";
        return Json.of(startPaypal(o));
    }

    private JsonObject payment(String key) {
        for (JsonObject p : s.payments) {
            if (key != null && key.equals(Json.str(p, "key"))) {
                return p;
            }
        }
        return null;
    }

    /** The payment page. No money can move here: it only offers the two outcomes the app watches for. */
    private Object paypalCheckout(Req r) {
        JsonObject p = payment(r.param(1));
        if (p == null) {
            return new DeliveryServer.Raw(404, "text/html; charset=utf-8",
                    Documents.html("Payment not found", "").getBytes(StandardCharsets.UTF_8));
        }
        p.addProperty("status", "viewed");
        Order o = s.orders.get(Json.lng(p, "order_id"));
        String key = Json.str(p, "key");
        return DeliveryServer.Raw.html(Documents.html("PayPal payment",
                "<p>Order " + Documents.htmlEscape(o.orderNumber) + ": " + Json.dbl(p, "amount", 0) + " "
                        + Documents.htmlEscape(Json.str(p, "currency")) + "</p>"
                        + "<p>PayPal itself is not reachable from this test server.</p>"
                        + "<p><a id=\"approve\" href=\"" + s.url() + "/paypal/payment_approved?payment=" + key + "\">Approve</a> "
                        + "<a id=\"cancel\" href=\"" + s.url() + "/paypal/payment_cancelled?payment=" + key + "\">Cancel</a></p>"));
    }

    /** Records the outcome page; the order stays unpaid (tests mark it paid with setOrderPaid). */
    private Object paypalResult(Req r, String outcome) {
        JsonObject p = payment(r.q("payment"));
        if (p != null) {
            p.addProperty("status", outcome);
            p.addProperty(outcome + "_date", Times.format(s.now()));
        }
        return DeliveryServer.Raw.html(Documents.html("approved".equals(outcome) ? "Payment approved" : "Payment cancelled",
                "<p>You can return to the app.</p>"));
    }

    private static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** phrase + sorted key=value pairs (empty values and "signature" left out) + phrase, SHA-256. */
    static String signature(JsonObject fields, String phrase) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String k : fields.keySet()) {
            String v = Json.str(fields, k);
            if (!"signature".equals(k) && v != null && !v.isEmpty()) {
                sorted.put(k, v);
            }
        }
        StringBuilder sb = new StringBuilder(phrase);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sha256(sb.append(phrase).toString());
    }

    /** The card SDK's request for an order (or its fetch item): amount in minor units, signed. */
    private Object cardSettings(Req r, boolean fetch) {
        String orderId = r.q("order_id");
        if (orderId == null) {
            throw new ApiException(400, "order_id is required");
        }
        Order o = order(r, orderId);
        double amount;
        if (fetch) {
            if (o.fetchItem == null) {
                throw new ApiException(400, "Order " + o.orderNumber + " has no fetch item");
            }
            if (Json.bool(o.fetchItem, "paid", false)) {
                throw new ApiException(400, "The fetch item of order " + o.orderNumber + " is already paid");
            }
            amount = Json.dbl(o.fetchItem, "actual_price", Json.dbl(o.fetchItem, "approx_price", 0));
        } else {
            if (o.paid) {
                throw new ApiException(400, "Order " + o.orderNumber + " is already paid");
            }
            amount = o.totalCharge();
        }
        JsonObject country = countryOf(o.sender);
        int decimals = country == null ? 2 : (int) Json.dbl(country, "decimal_point", 2);
        JsonObject cfg = Json.objOf(s.data.root, "payfort");
        Customer c = r.customer;
        JsonObject fields = Json.obj("access_code", Json.str(cfg, "access_code"),
                "amount", Math.round(amount * Math.pow(10, decimals)),
                "command", "PURCHASE", "currency", o.currencyCode(), "customer_email", c.email,
                "language", "en", "merchant_identifier", Json.str(cfg, "merchant_identifier"),
                "merchant_reference", o.orderNumber + (fetch ? "-F" : "-") + (s.cardPayments.size() + 1));
        fields.addProperty("signature", signature(fields, Json.str(cfg, "request_phrase")));
        // The sdk_token here is only a random key that this stub makes up. PayFort's mobile SDK
        // expects a token that PayFort itself issues for the request's device_id, so the SDK can
        // not start a real card payment with this one.
        fields.addProperty("sdk_token", s.randomKey(16));
        fields.addProperty("customer_name", c.fullName());
        fields.addProperty("order_id", String.valueOf(o.id));
        fields.addProperty("return_url", s.url() + "/payfort/return");
        JsonObject record = Json.obj("kind", fetch ? "fetch_settings" : "settings", "order_id", o.id,
                "device_id", r.q("device_id"), "request", fields.deepCopy(), "date", Times.format(s.now()));
        s.cardPayments.add(record);
        return fields;
    }

    /**
     * Stores the card result the app reports. The order (or fetch item) counts as paid only when
     * the result says success (response_code 14000), refers to a request this server signed and
     * carries the signature of the response phrase.
     */
    private Object saveCardResult(Req r, boolean fetch) {
        Order o = order(r, r.param(1));
        JsonObject b = r.json();
        JsonObject cfg = Json.objOf(s.data.root, "payfort");
        boolean issued = false;
        for (JsonObject rec : s.cardPayments) {
            JsonObject req = Json.objOf(rec, "request");
            issued |= req != null && Json.lng(rec, "order_id") == o.id
                    && String.valueOf(Json.str(req, "merchant_reference")).equals(Json.str(b, "merchant_reference"))
                    && String.valueOf(Json.str(req, "amount")).equals(amountText(b));
        }
        boolean success = "14000".equals(Json.str(b, "response_code"))
                && signature(b, Json.str(cfg, "response_phrase")).equalsIgnoreCase(Json.str(b, "signature", ""));
        boolean paid = issued && success;
        if (paid) {
            if (fetch && o.fetchItem != null) {
                o.fetchItem.addProperty("paid", true);
            } else if (!fetch) {
                o.paid = true;
                o.paymentType = "pay_fort";
            }
        }
        s.cardPayments.add(Json.obj("kind", fetch ? "save_fetch" : "save", "order_id", o.id, "result", b.deepCopy(),
                "accepted", paid, "date", Times.format(s.now())));
        return Json.obj("saved", true, "paid", paid);
    }

    private static String amountText(JsonObject b) {
        Double d = Json.dbl(b, "amount");
        return d == null ? null : String.valueOf(Math.round(d));
    }

    private Object fetchItemStatus(Req r) {
        Order o = order(r, r.param(1));
        if (o.fetchItem == null) {
            throw new ApiException(400, "Order " + o.orderNumber + " has no fetch item");
        }
        String status = Json.str(r.json(), "status");
        if (!"confirmed".equals(status) && !"rejected".equals(status)) {
            throw new ApiException(400, "A fetch item can be confirmed or rejected only");
        }
        String current = Json.str(o.fetchItem, "status", "created");
        // Confirming again a confirmed item that is still unpaid is how the app goes on to pay it.
        boolean reconfirm = "confirmed".equals(status) && "confirmed".equals(current) && !Json.bool(o.fetchItem, "paid", false);
        if (!"awaiting_confirmation".equals(current) && !reconfirm) {
            throw new ApiException(400, "The fetch item is " + current + ", not awaiting confirmation");
        }
        o.fetchItem.addProperty("status", status);
        o.fetchItem.addProperty("reason", Json.str(r.json(), "reason"));
        o.fetchItem.addProperty("note", Json.str(r.json(), "note"));
        return o.fetchItem.deepCopy();
    }

    // ---- cash on delivery ------------------------------------------------------------------

    private List<Order> codOrders(Req r) {
        List<Order> out = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.customerId != r.customer.customerId || o.codAmount <= 0 || o.codStatus == null
                    || "cancelled".equals(o.status)) {
                continue;
            }
            JsonObject country = countryOf(o.sender);
            ZoneId zone = country == null ? ZoneId.of("UTC") : ReferenceData.zone(country);
            Instant from = Times.parseInstant(r.q("from_date"), zone);
            Instant to = Times.parseInstant(r.q("to_date"), zone);
            if ((from != null && o.created.isBefore(from)) || (to != null && o.created.isAfter(to))) {
                continue;
            }
            out.add(o);
        }
        return out;
    }

    private Object codCounts(Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String st : COD_STATUSES) {
            counts.put(st, 0);
        }
        for (Order o : codOrders(r)) {
            counts.merge(o.codStatus, 1, Integer::sum);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            out.add(Json.obj("cod_status", e.getKey(), "count", e.getValue()));
        }
        return out;
    }

    private Object transactions(Req r) {
        String wanted = r.q("cod_status");
        String status = null;
        if (wanted != null) {
            for (String st : COD_STATUSES) {
                if (st.equalsIgnoreCase(wanted)) {
                    status = st;
                }
            }
            if (status == null) {
                throw new ApiException(400, "Unknown cod_status " + wanted + "; expected one of " + COD_STATUSES);
            }
        }
        double totalCod = 0;
        double totalDelivery = 0;
        List<JsonObject> list = new ArrayList<>();
        for (Order o : codOrders(r)) {
            if (status != null && !status.equals(o.codStatus)) {
                continue;
            }
            JsonObject supplier = s.data.supplier(o.supplierId);
            totalCod += o.codAmount;
            totalDelivery += o.totalCharge();
            list.add(Json.obj("order_id", o.id, "order_code", o.orderNumber,
                    "supplier_name", supplier == null ? null : Json.str(supplier, "name"),
                    "recipient", Json.str(o.recipient, "name"), "order_status", o.status, "cod_status", o.codStatus,
                    "cod_charge", o.codAmount, "delivery_charge", o.totalCharge(), "currency", o.currency));
        }
        return Json.obj("total_cod", Geo.round(totalCod, 2), "total_delivery_charge", Geo.round(totalDelivery, 2),
                "items", Json.obj("total", list.size(), "list", list));
    }

    // ---- most used addresses ---------------------------------------------------------------

    private Object mostUsed(Req r, boolean v2) {
        return Json.obj("sender_locations", mostUsed(r, true, v2), "recipient_locations", mostUsed(r, false, v2));
    }

    private List<JsonObject> mostUsed(Req r, boolean senders, boolean v2) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Order o : s.orders.values()) {
            if (o.customerId != r.customer.customerId) {
                continue;
            }
            JsonObject a = senders ? o.sender : o.recipient;
            if (!located(a)) {
                continue;
            }
            String key = Json.str(a, "name", "") + "|" + Customer.digits(Json.str(a, "phone"))
                    + "|" + Geo.round(Json.dbl(a, "lat", 0), 4) + "|" + Geo.round(Json.dbl(a, "lon", 0), 4);
            latest.put(key, a);
            counts.merge(key, 1, Integer::sum);
        }
        List<String> keys = new ArrayList<>(latest.keySet());
        Collections.reverse(keys);
        keys.sort((x, y) -> counts.get(y) - counts.get(x));
        List<JsonObject> out = new ArrayList<>();
        for (String k : keys.subList(0, Math.min(10, keys.size()))) {
            JsonObject a = latest.get(k);
            JsonObject entry = v2 ? a.deepCopy() : Order.location(a, senders);
            entry.addProperty("pickup", senders);
            entry.addProperty("count", counts.get(k));
            out.add(entry);
        }
        return out;
    }

    // ---- public orders and location changes ------------------------------------------------

    private Object publicOrder(Req r) {
        Order o = find(r.param(1));
        if (o == null || !(o.publicId.equalsIgnoreCase(r.param(1)) || o.orderNumber.equalsIgnoreCase(r.param(1)))) {
            throw new ApiException(404, "Order " + r.param(1) + " not found");
        }
        return o.toPublic(s.data);
    }

    private void checkLocationChange(Order o, boolean pickup) {
        if (pickup ? !BEFORE_PICKUP.contains(o.status) : (CLOSED.contains(o.status)
                || "out_for_delivery".equals(o.status) || "arrived_to_delivery_address".equals(o.status))) {
            throw new ApiException(400, "The " + (pickup ? "pickup" : "drop-off") + " location of order "
                    + o.orderNumber + " can no longer be changed (status " + o.status + ")");
        }
    }

    private Object publicLocation(Req r, boolean pickup) {
        Order o = find(r.param(1));
        if (o == null || !o.publicId.equalsIgnoreCase(r.param(1))) {
            throw new ApiException(404, "Order " + r.param(1) + " not found");
        }
        checkLocationChange(o, pickup);
        JsonObject b = r.json();
        if (Json.isNull(b, "lat") || Json.isNull(b, "lon")) {
            throw new ApiException(400, "lat and lon are required");
        }
        JsonObject previous = pickup ? o.sender : o.recipient;
        JsonObject updated = addressFromPlace(b);
        for (String keep : new String[]{"name", "phone", "email"}) {
            if (Json.isNull(updated, keep) && !Json.isNull(previous, keep)) {
                updated.add(keep, previous.get(keep));
            }
        }
        setLocation(o, pickup, updated);
        return o.toPublic(s.data);
    }

    private Object updateLocation(Req r) {
        Order o = order(r, r.param(1));
        JsonObject b = r.json();
        boolean pickup = Json.bool(b, "pickup", false);
        if (pickup && o.customerId != r.customer.customerId) {
            throw new ApiException(403, "Only the sender can change the pickup location");
        }
        checkLocationChange(o, pickup);
        if (Json.isNull(b, "lat") || Json.isNull(b, "lon")) {
            throw new ApiException(400, "lat and lon are required");
        }
        JsonObject previous = pickup ? o.sender : o.recipient;
        JsonObject updated = resolveAddress(s.data, b.deepCopy());
        updated.remove("pickup");
        for (String keep : new String[]{"name", "phone", "email"}) {
            if (Json.isNull(updated, keep) && !Json.isNull(previous, keep)) {
                updated.add(keep, previous.get(keep));
            }
        }
        setLocation(o, pickup, updated);
        return o.toV2(s.data, owner(o));
    }

    private void setLocation(Order o, boolean pickup, JsonObject address) {
        JsonObject country = countryOf(address);
        JsonObject otherCountry = countryOf(pickup ? o.recipient : o.sender);
        if (country == null) {
            throw new ApiException(400, "The new location is not in a served country");
        }
        if (otherCountry != null && !o.international && !Json.lng(country, "id").equals(Json.lng(otherCountry, "id"))) {
            throw new ApiException(400, "A domestic order can not be moved to another country");
        }
        if (pickup) {
            o.sender = address;
        } else {
            o.recipient = address;
        }
    }

    private Object changeTimeslot(Req r, boolean pickup) {
        Order o = order(r, r.param(1));
        if (pickup ? !BEFORE_PICKUP.contains(o.status) : CLOSED.contains(o.status)) {
            throw new ApiException(400, "The " + (pickup ? "pickup" : "delivery") + " time of order " + o.orderNumber
                    + " can no longer be changed (status " + o.status + ")");
        }
        JsonObject b = r.json();
        Long id = Json.lng(b, "timeslot_availability_id");
        if (id == null || id <= 0) {
            throw new ApiException(400, "timeslot_availability_id is required");
        }
        JsonObject country = countryOf(pickup ? o.sender : o.recipient);
        if (country == null) {
            country = countryOf(o.sender);
        }
        String text = Json.str(b, "timeslot_time", Json.str(b, pickup ? "estimated_pickup_time" : "estimated_delivery_time"));
        Integer previous = pickup ? o.pickupAvailabilityId : o.dropOffAvailabilityId;
        if (pickup) {
            o.pickupAvailabilityId = null;
        } else {
            o.dropOffAvailabilityId = null;
        }
        Instant start;
        try {
            start = slotTime(country, id.intValue(), text, pickup, s.now());
        } finally {
            if (pickup) {
                o.pickupAvailabilityId = previous;
            } else {
                o.dropOffAvailabilityId = previous;
            }
        }
        if (pickup && o.deliveryTime != null && start != null && !start.isBefore(o.deliveryTime)) {
            throw new ApiException(400, "The pickup must be before the delivery time " + Times.format(o.deliveryTime));
        }
        if (!pickup && o.pickupTime != null && start != null && !start.isAfter(o.pickupTime)) {
            throw new ApiException(400, "The delivery must be after the pickup time " + Times.format(o.pickupTime));
        }
        if (pickup) {
            o.pickupAvailabilityId = id.intValue();
            o.pickupTime = start;
        } else {
            o.dropOffAvailabilityId = id.intValue();
            o.deliveryTime = start;
        }
        return Json.obj("id", o.id, pickup ? "pickup_timeslot_availability_id" : "drop_off_timeslot_availability_id", id,
                pickup ? "pickup_timeslot_time" : "drop_off_timeslot_time", Times.format(start));
    }

    // ---- files -----------------------------------------------------------------------------

    private Object upload(Req r) {
        Req.Part file = null;
        String title = null;
        for (Req.Part p : r.multipart()) {
            if (p.fileName != null && file == null) {
                file = p;
            } else if ("title".equals(p.name)) {
                title = new String(p.data, StandardCharsets.UTF_8);
            }
        }
        if (file == null || file.data.length == 0) {
            throw new ApiException(400, "A non-empty file part is required");
        }
        long id = s.nextFileId++;
        String key = s.randomKey(8);
        String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        DeliveryServer.StoredFile f = new DeliveryServer.StoredFile(id, key, name,
                file.contentType == null ? "application/octet-stream" : file.contentType, title, r.customer.customerId, file.data);
        s.files.put(id, f);
        return Json.obj("id", id, "name", name, "key", key, "content_type", f.contentType, "size", file.data.length,
                "url", fileUrl(f));
    }

    private String fileUrl(DeliveryServer.StoredFile f) {
        return s.url() + "/files/" + f.key + "/" + f.name;
    }

    private DeliveryServer.StoredFile file(long id) {
        DeliveryServer.StoredFile f = s.files.get(id);
        if (f == null) {
            throw new ApiException(404, "File " + id + " not found");
        }
        return f;
    }

    private Object attachmentUrl(Req r) {
        return Json.obj("data", fileUrl(file(r.longParam(1))));
    }

    private Object attachmentUrls(Req r) {
        String ids = r.q("attachment_ids");
        if (ids == null) {
            throw new ApiException(400, "attachment_ids is required");
        }
        List<String> urls = new ArrayList<>();
        for (String id : ids.split(",")) {
            try {
                urls.add(fileUrl(file(Long.parseLong(id.trim()))));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "Bad attachment id " + id);
            }
        }
        return urls;
    }

    private Object download(Req r) {
        for (DeliveryServer.StoredFile f : s.files.values()) {
            if (f.key.equals(r.param(1))) {
                return new DeliveryServer.Raw(200, f.contentType, f.data);
            }
        }
        throw new ApiException(404, "File not found");
    }
}

// Stand-in for the app's delivery platform API, which is not available here: prices, weights, timeslots, promos.
package com.miretor.wings.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Computes what the catalogue endpoints answer from the request:
 * <ul>
 * <li>chargeable weight: the larger of the actual weight and the volumetric weight
 * (L x W x H / 5000, in cm and kg; imperial input is converted);</li>
 * <li>prices: base + per_km beyond the included distance + per_kg beyond the included weight,
 * times the pickup country's price factor, in its currency. Every price handed out is kept as a
 * quote whose id the app sends back (price_id, package_price.id);</li>
 * <li>timeslots: hourly (BULLET, SAME_DAY) or two-hourly slots within the country's working
 * hours on the asked day, none that has started; a slot's availability id is yyyyMMddHH;</li>
 * <li>promo codes: checked against the promo table (unknown, not yet valid, expired, first order
 * only, courier type).</li>
 * </ul>
 */
final class Pricing {

    static final double KG_PER_LB = 0.45359237;
    static final double CM_PER_IN = 2.54;
    static final double VOLUMETRIC_DIVISOR = 5000.0;
    static final double ROAD_SPEED_KMH = 40.0;

    /** A price handed out, kept so that orders and promo checks can refer to it by id. */
    static final class Quote {
        long id;
        long packageId;
        long fromCountryId;
        long toCountryId;
        double distanceKm;
        double chargeableKg;
        boolean metric = true;
        int helperCount;
        double base;
        double distanceCharge;
        double weightCharge;
        double helperCharge;
        double total;
        JsonObject currency;

        boolean international() {
            return fromCountryId != toCountryId;
        }

        /** The app's OrderPriceNew. */
        JsonObject toPriceNew(ReferenceData data) {
            JsonObject pkg = data.pkg(packageId);
            return Json.obj("id", id, "currency", currency, "total", total, "old_total", 0.0,
                    "base", base, "per_distance", Json.dbl(pkg, "per_km", 0), "per_weight", Json.dbl(pkg, "per_kg", 0),
                    "unit", metric ? "metric" : "imperial",
                    "chargeable_weight", metric ? chargeableKg : Geo.round(chargeableKg / KG_PER_LB, 2),
                    "distance", (int) Math.round(distanceKm * 1000),
                    "distance_included", (int) Math.round(Json.dbl(pkg, "distance_included", 0) * 1000),
                    "duration", durationSeconds());
        }

        /** The app's OrderPrice (v1). */
        JsonObject toPriceV1(String endAddress) {
            long seconds = durationSeconds();
            return Json.obj("id", id, "total", total, "old_total", 0.0, "base_rate", base,
                    "moving_rate", Geo.round(distanceCharge + weightCharge, 2), "helper_rate", helperCharge,
                    "currency", currency,
                    "direction_data", Json.obj(
                            "duration", Json.obj("text", (seconds / 60) + " mins", "value", seconds),
                            "distance", Json.obj("text", Geo.round(distanceKm, 1) + " km", "value", (int) Math.round(distanceKm * 1000)),
                            "end_address", endAddress));
        }

        long durationSeconds() {
            return Math.round(distanceKm / ROAD_SPEED_KMH * 3600);
        }
    }

    /** A promo code of the table. */
    static final class Promo {
        long id;
        String code;
        String title;
        String subtitle;
        String benefitType;
        double benefitValue;
        LocalDate validFrom;
        LocalDate validTo;
        String isPublic;
        String packageType;
        boolean firstOrderOnly;
        final Map<Long, Integer> usedBy = new LinkedHashMap<>();

        int timesUsed() {
            int n = 0;
            for (int c : usedBy.values()) {
                n += c;
            }
            return n;
        }

        double discountOn(double total) {
            double d = "percent".equalsIgnoreCase(benefitType) ? total * benefitValue / 100.0 : benefitValue;
            return Geo.round(Math.max(0, Math.min(d, total)), 2);
        }

        /** The app's PromoCod; its benefit types are named percent_discount and absolute_discount. */
        JsonObject toJson(double discount) {
            return Json.obj("id", id, "code", code, "title", title, "subtitle", subtitle,
                    "benefit_type", "percent".equalsIgnoreCase(benefitType) ? "percent_discount" : "absolute_discount",
                    "benefit_value", benefitValue, "discount", discount,
                    "count_of_used", timesUsed(), "image", null, "package_type", packageType,
                    "is_public", isPublic, "valid_from", validFrom == null ? null : validFrom.toString(),
                    "valid_to", validTo == null ? null : validTo.toString());
        }
    }

    private final ReferenceData data;
    final Map<Long, Quote> quotes = new LinkedHashMap<>();
    final Map<String, Promo> promos = new LinkedHashMap<>();
    private long nextQuoteId = 5001;

    Pricing(ReferenceData data) {
        this.data = data;
        for (JsonObject p : data.list("promos")) {
            Promo promo = new Promo();
            promo.id = Json.lng(p, "id");
            promo.code = Json.str(p, "code");
            promo.title = Json.str(p, "title");
            promo.subtitle = Json.str(p, "subtitle");
            promo.benefitType = Json.str(p, "benefit_type", "percent");
            promo.benefitValue = Json.dbl(p, "benefit_value", 0);
            promo.validFrom = Times.parseDate(Json.str(p, "valid_from"));
            promo.validTo = Times.parseDate(Json.str(p, "valid_to"));
            promo.isPublic = Json.str(p, "is_public", "public");
            promo.packageType = Json.str(p, "package_type");
            promo.firstOrderOnly = Json.bool(p, "first_order_only", false);
            promos.put(promo.code.toUpperCase(Locale.ROOT), promo);
        }
    }

    // ---- weights -------------------------------------------------------------------------

    /** Chargeable weight in the unit of the input (kg for METRIC, lb for IMPERIAL). */
    static double chargeableWeight(boolean metric, double length, double width, double height, double weight) {
        double kg = chargeableKg(metric, length, width, height, weight);
        return metric ? kg : Geo.round(kg / KG_PER_LB, 2);
    }

    static double chargeableKg(boolean metric, double length, double width, double height, double weight) {
        double f = metric ? 1 : CM_PER_IN;
        double volumetricKg = (length * f) * (width * f) * (height * f) / VOLUMETRIC_DIVISOR;
        double actualKg = metric ? weight : weight * KG_PER_LB;
        return Geo.round(Math.max(volumetricKg, actualKg), 2);
    }

    static boolean isMetric(String unit) {
        return unit == null || !unit.toUpperCase(Locale.ROOT).startsWith("IMP");
    }

    // ---- prices --------------------------------------------------------------------------

    /** Packages that serve the route and weight: international ones across borders, domestic ones within. */
    List<JsonObject> eligiblePackages(JsonObject from, JsonObject to, double chargeableKg, Long menuId) {
        boolean international = !Json.lng(from, "id").equals(Json.lng(to, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : data.packages()) {
            if (Json.bool(p, "international", false) != international) {
                continue;
            }
            if (chargeableKg > Json.dbl(p, "max_weight", Double.MAX_VALUE)) {
                continue;
            }
            if (menuId != null && !contains(Json.arrOf(p, "menus"), menuId)) {
                continue;
            }
            if (international && Json.bool(Json.objOf(from, "marketplace").getAsJsonObject("settings"),
                    "disableInternationalOrders", false)) {
                continue;
            }
            out.add(p);
        }
        return out;
    }

    private static boolean contains(JsonArray a, long v) {
        if (a == null) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsLong() == v) {
                return true;
            }
        }
        return false;
    }

    Quote quote(JsonObject pkg, JsonObject from, JsonObject to, double distanceKm, double chargeableKg,
                boolean metric, int helpers) {
        double factor = Json.dbl(from, "price_factor", 1);
        int decimals = (int) Json.dbl(from, "decimal_point", 2);
        Quote q = new Quote();
        q.id = nextQuoteId++;
        q.packageId = Json.lng(pkg, "id");
        q.fromCountryId = Json.lng(from, "id");
        q.toCountryId = Json.lng(to, "id");
        q.distanceKm = Geo.round(distanceKm, 2);
        q.chargeableKg = chargeableKg;
        q.metric = metric;
        q.helperCount = helpers;
        q.base = Geo.round(Json.dbl(pkg, "base", 0) * factor, decimals);
        q.distanceCharge = Geo.round(Math.max(0, distanceKm - Json.dbl(pkg, "distance_included", 0))
                * Json.dbl(pkg, "per_km", 0) * factor, decimals);
        q.weightCharge = Geo.round(Math.max(0, chargeableKg - Json.dbl(pkg, "weight_included", 0))
                * Json.dbl(pkg, "per_kg", 0) * factor, decimals);
        q.helperCharge = Geo.round(helpers * Json.dbl(pkg, "helper_rate", 0) * factor, decimals);
        q.total = Geo.round(q.base + q.distanceCharge + q.weightCharge + q.helperCharge, decimals);
        q.currency = ReferenceData.currency(from);
        quotes.put(q.id, q);
        return q;
    }

    Quote quote(Long id) {
        return id == null ? null : quotes.get(id);
    }

    /** The app's PackageItemNew / CourierPackageItem for a package and its quote. */
    JsonObject packageItem(JsonObject pkg, Quote q) {
        JsonObject vehicle = pkg.getAsJsonObject("vehicle");
        JsonObject supplier = data.supplier(Json.lng(pkg, "supplier_id"));
        return Json.obj("id", Json.lng(pkg, "id"), "name", Json.str(pkg, "name"), "description", Json.str(pkg, "description"),
                "courier_type", Json.obj("type", Json.str(pkg, "courier_type"), "icon", null),
                "vehicle_type", Json.obj("type", Json.str(vehicle, "type"), "name", Json.str(vehicle, "name"), "icon", null),
                "price", q.toPriceNew(data),
                "supplier", supplier == null ? null : Json.obj("id", Json.lng(supplier, "id"), "name", Json.str(supplier, "name"),
                        "logo", Json.str(supplier, "logo"), "rating", Json.dbl(supplier, "rating", 0)));
    }

    // ---- timeslots -----------------------------------------------------------------------

    static boolean hourly(String courierType) {
        return "BULLET".equalsIgnoreCase(courierType) || "SAME_DAY".equalsIgnoreCase(courierType);
    }

    static int availabilityId(LocalDate date, int hour) {
        return date.getYear() * 1000000 + date.getMonthValue() * 10000 + date.getDayOfMonth() * 100 + hour;
    }

    static LocalDate slotDate(int availabilityId) {
        int ymd = availabilityId / 100;
        return LocalDate.of(ymd / 10000, (ymd / 100) % 100, ymd % 100);
    }

    static int slotHour(int availabilityId) {
        return availabilityId % 100;
    }

    /** Start of the slot with that availability id, in the country's zone; null if not a slot id. */
    static Instant slotStart(JsonObject country, int availabilityId) {
        try {
            return slotDate(availabilityId).atTime(slotHour(availabilityId), 0).atZone(ReferenceData.zone(country)).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The slots of a day. booked maps an availability id to the number of orders already in it.
     */
    List<JsonObject> timeslots(JsonObject country, LocalDate date, String courierType, String type, Instant now,
                               Map<Integer, Integer> booked) {
        ZoneId zone = ReferenceData.zone(country);
        JsonArray hours = country.getAsJsonArray("working_hours");
        LocalTime open = LocalTime.parse(hours.get(0).getAsString());
        LocalTime close = LocalTime.parse(hours.get(1).getAsString());
        int step = hourly(courierType) ? 1 : 2;
        int capacity = (int) Json.dbl(data.root, "timeslot_capacity", 10);
        boolean pickup = !"DROP_OFF".equalsIgnoreCase(type) && !"DELIVERY".equalsIgnoreCase(type);
        List<JsonObject> out = new ArrayList<>();
        for (int h = open.getHour(); h + step <= close.getHour(); h += step) {
            ZonedDateTime start = date.atTime(h, 0).atZone(zone);
            if (!start.toInstant().isAfter(now)) {
                continue;
            }
            int availability = availabilityId(date, h);
            LocalTime startTime = LocalTime.of(h, 0);
            LocalTime endTime = LocalTime.of(h + step, 0);
            LocalTime cutoff = startTime.minusHours(1);
            boolean beforeCutoff = date.atTime(cutoff).atZone(zone).toInstant().isAfter(now);
            int used = booked.getOrDefault(availability, 0);
            String estimate = Times.format(start.toInstant());
            String name = startTime.toString() + " - " + endTime.toString();
            out.add(Json.obj(
                    "id", h,
                    "timeslot_availability_id", availability,
                    "name", name,
                    "description", (pickup ? "Pickup " : "Delivery ") + name,
                    "start_time", Times.time(startTime),
                    "end_time", Times.time(endTime),
                    "cutoff_time", Times.format(date.atTime(cutoff).atZone(zone).toInstant()),
                    "available", beforeCutoff && used < capacity,
                    "capacity", capacity,
                    "booked", used,
                    "type", pickup ? "PICKUP" : "DROP_OFF",
                    pickup ? "estimated_pickup_time" : "estimated_delivery_time", estimate,
                    pickup ? "pickup_timeslot_time" : "drop_off_timeslot_time", estimate));
        }
        return out;
    }

    // ---- promos --------------------------------------------------------------------------

    /**
     * Checks a promo code for a customer (null when signed out) and an order total.
     *
     * @throws ApiException 404 for an unknown code, 400 when not yet valid, expired, already used
     *                      for a first order, or not valid for the courier type
     */
    Promo checkPromo(String code, Customer customer, int customerOrders, String courierType, LocalDate today) {
        if (code == null || code.trim().isEmpty()) {
            throw new ApiException(400, "Promo code is required");
        }
        Promo p = promos.get(code.trim().toUpperCase(Locale.ROOT));
        if (p == null) {
            throw new ApiException(404, "Promo code " + code + " is not valid");
        }
        if (p.validFrom != null && today.isBefore(p.validFrom)) {
            throw new ApiException(400, "Promo code " + p.code + " is not active yet");
        }
        if (p.validTo != null && today.isAfter(p.validTo)) {
            throw new ApiException(400, "Promo code " + p.code + " has expired");
        }
        if (p.firstOrderOnly && customer != null
                && (customerOrders > 0 || p.usedBy.getOrDefault(customer.customerId, 0) > 0)) {
            throw new ApiException(400, "Promo code " + p.code + " is only valid on the first order");
        }
        if (p.packageType != null && courierType != null && !p.packageType.equalsIgnoreCase(courierType)) {
            throw new ApiException(400, "Promo code " + p.code + " is not valid for this delivery type");
        }
        return p;
    }
}

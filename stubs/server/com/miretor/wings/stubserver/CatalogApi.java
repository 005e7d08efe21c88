// Stand-in for the app's delivery platform API, which is not available here: reference data, prices, timeslots, promos.
package com.miretor.wings.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.miretor.wings.stubserver.DeliveryServer.Auth.NONE;
import static com.miretor.wings.stubserver.DeliveryServer.Auth.OPTIONAL;
import static com.miretor.wings.stubserver.DeliveryServer.Auth.REQUIRED;

/**
 * App versions, countries and places, location details, package menus, sample items, chargeable
 * weight, prices, payment methods, timeslots, promo codes, survey references, contact data and
 * warehouses.
 */
final class CatalogApi {

    private final DeliveryServer s;

    CatalogApi(DeliveryServer s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "/api/v1/check_version/customer_android/([^/]+)", OPTIONAL, this::appVersions);
        s.route("GET", "/api/v1/public/supported_countries", NONE, this::supportedCountries);
        s.route("GET", "/api/v1/country/list", OPTIONAL, r -> countryList());
        s.route("GET", "/api/v2/cities", OPTIONAL, this::cities);
        s.route("GET", "/api/v2/neighborhoods", OPTIONAL, this::neighborhoods);
        s.route("GET", "/api/v1/public/city", NONE, this::shoppingCities);
        s.route("GET", "/api/v2/location/details", REQUIRED, this::locationDetails);
        s.route("GET", "/api/v2/public/location/details", NONE, this::locationDetails);
        s.route("GET", "/api/v1/sample_items", REQUIRED, r -> Json.obj("list", sampleItems()));
        s.route("GET", "/api/v1/public/sample_items", NONE, r -> Json.obj("list", sampleItems()));
        s.route("GET", "/images/sample_items/(\\d+)\\.png", NONE, this::sampleItemImage);
        s.route("GET", "/api/v2/packages/chargeable_weight", REQUIRED, this::chargeableWeight);
        s.route("GET", "/api/v2/public/packages/chargeable_weight", NONE, this::chargeableWeight);
        s.route("GET", "/api/v2/customer/packages/prices/starting_from", REQUIRED, this::startingFrom);
        s.route("GET", "/api/v2/public/packages/prices/starting_from", NONE, this::startingFrom);
        s.route("GET", "/api/v2/packages/prices", REQUIRED, this::courierPrices);
        s.route("GET", "/api/v2/public/packages/prices", NONE, this::courierPrices);
        s.route("GET", "/api/v1/packages/prices", OPTIONAL, this::categoryPrices);
        s.route("GET", "/api/v1/packages/lowest", OPTIONAL, this::lowest);
        s.route("GET", "/api/v1/packages/(\\d+)/calculate", OPTIONAL, this::calculate);
        s.route("GET", "/api/v2/package-menu", OPTIONAL, this::packageMenu);
        s.route("GET", "/api/v2/customer/payment_methods", REQUIRED, this::paymentMethodsV2);
        s.route("GET", "/api/v2/public/payment_methods", NONE, this::paymentMethodsV2);
        s.route("POST", "/api/v1/customer/payment_methods", REQUIRED, this::paymentMethodsV1Customer);
        s.route("GET", "/api/v1/public/payment_methods", NONE, this::paymentMethodsV1Public);
        s.route("GET", "/api/v1/customer/timeslots", REQUIRED, this::timeslotsV1);
        s.route("GET", "/api/v2/customer/timeslots", REQUIRED, this::timeslotsV2);
        s.route("GET", "/api/v2/customer/promo", REQUIRED, this::promoV2);
        s.route("GET", "/api/v2/public/promo", NONE, this::promoV2);
        s.route("POST", "/api/v1/customer/promo", REQUIRED, this::promoV1);
        s.route("POST", "/api/v1/public/promo", NONE, this::promoV1);
        s.route("GET", "/api/v1/customer/promos", REQUIRED, this::promos);
        s.route("GET", "/api/v1/references", NONE, this::references);
        s.route("POST", "/api/v1/public/update_device_source", NONE, this::updateDeviceSource);
        s.route("GET", "/api/v1/contact_us", OPTIONAL, r -> s.marketCountry(r).getAsJsonObject("contact").deepCopy());
        s.route("GET", "/api/v1/warehouse/address_books", REQUIRED, r -> Json.obj("list", warehouses()));
    }

    // ---- versions and places ---------------------------------------------------------------

    private Object appVersions(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : s.appVersions) {
            JsonObject o = v.deepCopy();
            o.addProperty("device_type", "customer_android");
            o.addProperty("marketplace_id", r.param(1));
            out.add(o);
        }
        return out;
    }

    private Object supportedCountries(Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (JsonObject c : s.data.countries()) {
            ids.add(ReferenceData.marketplaceId(c));
        }
        for (JsonObject c : s.data.countries()) {
            JsonObject m = c.getAsJsonObject("marketplace");
            out.add(Json.obj("marketplace_id", Json.lng(m, "id"), "marketplace_ids", ids, "name", Json.str(m, "name"),
                    "zone_id", Json.str(m, "zone_id"), "currency", Json.str(c.getAsJsonObject("currency"), "code"),
                    "decimal_point", (int) Json.dbl(c, "decimal_point", 2), "custom", Json.bool(m, "custom", false),
                    "country", ReferenceData.countryItem(c)));
        }
        return out;
    }

    private List<JsonObject> countryList() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.data.countries()) {
            out.add(ReferenceData.countryItem(c));
        }
        return out;
    }

    private Object cities(Req r) {
        Long countryId = r.qLong("country_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject country : s.data.countries()) {
            if (countryId != null && !countryId.equals(Json.lng(country, "id"))) {
                continue;
            }
            for (JsonObject city : s.data.cities(country)) {
                JsonObject ref = ReferenceData.placeRef(city);
                ref.addProperty("country_id", Json.lng(country, "id"));
                ref.addProperty("lat", Json.dbl(city, "lat"));
                ref.addProperty("lon", Json.dbl(city, "lon"));
                out.add(ref);
            }
        }
        return out;
    }

    private Object neighborhoods(Req r) {
        Long countryId = r.qLong("country_id");
        Long cityId = r.qLong("city_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject country : s.data.countries()) {
            if (countryId != null && !countryId.equals(Json.lng(country, "id"))) {
                continue;
            }
            for (JsonObject city : s.data.cities(country)) {
                if (cityId != null && !cityId.equals(Json.lng(city, "id"))) {
                    continue;
                }
                for (JsonObject n : s.data.neighborhoods(city)) {
                    JsonObject ref = ReferenceData.placeRef(n);
                    ref.addProperty("city_id", Json.lng(city, "id"));
                    out.add(ref);
                }
            }
        }
        return out;
    }

    private Object shoppingCities(Req r) {
        int page = Math.max(0, r.qInt("page", 0));
        int size = Math.max(1, r.qInt("size", 20));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : s.data.allCities()) {
            all.add(ReferenceData.placeRef(c));
        }
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Object locationDetails(Req r) {
        Double lat = r.qDouble("lat");
        Double lon = r.qDouble("lon");
        if (lat == null || lon == null) {
            throw new ApiException(400, "lat and lon are required");
        }
        JsonObject country = s.data.countryAt(lat, lon);
        if (country == null) {
            return new JsonObject();
        }
        JsonObject city = s.data.cityAt(country, lat, lon);
        JsonObject neighborhood = city == null ? null : s.data.neighborhoodAt(city, lat, lon);
        return Json.obj("country", ReferenceData.countryRef(country), "city", ReferenceData.placeRef(city),
                "neighborhood", ReferenceData.placeRef(neighborhood));
    }

    private List<JsonObject> warehouses() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : s.data.list("warehouses")) {
            JsonObject country = s.data.country(Json.lng(w, "country_id"));
            out.add(Json.obj("id", Json.lng(w, "id"), "name", Json.str(w, "name"), "phone", Json.str(w, "phone"),
                    "lat", Json.dbl(w, "lat"), "lon", Json.dbl(w, "lon"), "street", Json.str(w, "street"),
                    "building", Json.str(w, "building"), "address_type", "business", "pickup", true,
                    "country", ReferenceData.countryRef(country),
                    "city", ReferenceData.placeRef(s.data.city(Json.lng(w, "city_id"))),
                    "neighborhood", ReferenceData.placeRef(s.data.neighborhood(Json.lng(w, "neighborhood_id")))));
        }
        return out;
    }

    // ---- weights and prices ----------------------------------------------------------------

    /** The sample items, each with the address of its picture. */
    private List<JsonObject> sampleItems() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : s.data.list("sample_items")) {
            JsonObject o = item.deepCopy();
            o.addProperty("image", s.url() + "/images/sample_items/" + Json.lng(item, "id") + ".png");
            out.add(o);
        }
        return out;
    }

    /** A picture of the sample item: its front (length by height) drawn to scale as a box. */
    private Object sampleItemImage(Req r) throws IOException {
        for (JsonObject item : s.data.list("sample_items")) {
            if (Long.valueOf(r.param(1)).equals(Json.lng(item, "id"))) {
                double length = Json.dbl(item, "length_in_cm", 1), height = Json.dbl(item, "height_in_cm", 1);
                double scale = 100 / Math.max(length, height);
                BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0xC8, 0x9B, 0x6D));
                g.fillRect(10, 110 - (int) Math.max(1, height * scale), (int) Math.max(1, length * scale), (int) Math.max(1, height * scale));
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new DeliveryServer.Raw(200, "image/png", png.toByteArray());
            }
        }
        throw new ApiException(404, "Sample item " + r.param(1) + " not found");
    }

    private Object chargeableWeight(Req r) {
        boolean metric = Pricing.isMetric(r.q("unit"));
        return Pricing.chargeableWeight(metric, num(r, "length"), num(r, "width"), num(r, "height"), num(r, "weight"));
    }

    private static double num(Req r, String name) {
        Double d = r.qDouble(name);
        if (d == null || d < 0) {
            throw new ApiException(400, name + " must be a number of 0 or more");
        }
        return d;
    }

    /** The route and parcel of a v2 price query (dimensions.*, from_/to_latitude/longitude, *_country_id). */
    static final class Shipment {
        JsonObject from;
        JsonObject to;
        double distanceKm;
        double chargeableKg;
        boolean metric;
    }

    Shipment shipment(Req r) {
        Shipment sh = new Shipment();
        sh.metric = Pricing.isMetric(r.q("dimensions.unit"));
        sh.chargeableKg = Pricing.chargeableKg(sh.metric, orZero(r, "dimensions.length"), orZero(r, "dimensions.width"),
                orZero(r, "dimensions.height"), orZero(r, "dimensions.weight"));
        double fromLat = num(r, "from_latitude", "from_lat");
        double fromLon = num(r, "from_longitude", "from_lon");
        double toLat = num(r, "to_latitude", "to_lat");
        double toLon = num(r, "to_longitude", "to_lon");
        sh.from = country(r.qLong("from_country_id"), fromLat, fromLon);
        sh.to = country(r.qLong("to_country_id"), toLat, toLon);
        if (sh.from == null) {
            throw new ApiException(400, "The pickup location is not in a served country");
        }
        if (sh.to == null) {
            throw new ApiException(400, "The drop-off location is not in a served country");
        }
        sh.distanceKm = Geo.km(fromLat, fromLon, toLat, toLon);
        return sh;
    }

    private static double orZero(Req r, String name) {
        Double d = r.qDouble(name);
        return d == null ? 0 : d;
    }

    private static double num(Req r, String name, String alias) {
        Double d = r.qDouble(name);
        if (d == null) {
            d = r.qDouble(alias);
        }
        if (d == null) {
            throw new ApiException(400, name + " is required");
        }
        return d;
    }

    JsonObject country(Long id, double lat, double lon) {
        JsonObject c = id == null || id == 0 ? null : s.data.country(id);
        return c != null ? c : s.data.countryAt(lat, lon);
    }

    private Object startingFrom(Req r) {
        Shipment sh = shipment(r);
        String onlyCourier = r.q("courier_type");
        Map<String, Pricing.Quote> cheapest = new LinkedHashMap<>();
        Map<String, JsonObject> packages = new HashMap<>();
        for (JsonObject pkg : s.pricing.eligiblePackages(sh.from, sh.to, sh.chargeableKg, null)) {
            String type = Json.str(pkg, "courier_type");
            if (onlyCourier != null && !onlyCourier.equalsIgnoreCase(type)) {
                continue;
            }
            Pricing.Quote q = s.pricing.quote(pkg, sh.from, sh.to, sh.distanceKm, sh.chargeableKg, sh.metric, 0);
            if (!cheapest.containsKey(type) || q.total < cheapest.get(type).total) {
                cheapest.put(type, q);
                packages.put(type, pkg);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Pricing.Quote> e : cheapest.entrySet()) {
            list.add(s.pricing.packageItem(packages.get(e.getKey()), e.getValue()));
        }
        return Json.obj("list", list);
    }

    private Object courierPrices(Req r) {
        Shipment sh = shipment(r);
        String courierType = r.q("courier_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pkg : s.pricing.eligiblePackages(sh.from, sh.to, sh.chargeableKg, null)) {
            if (courierType != null && !courierType.equalsIgnoreCase(Json.str(pkg, "courier_type"))) {
                continue;
            }
            list.add(s.pricing.packageItem(pkg, s.pricing.quote(pkg, sh.from, sh.to, sh.distanceKm, sh.chargeableKg, sh.metric, 0)));
        }
        return Json.obj("list", list);
    }

    /** v1: packages of a menu grouped by vehicle (the app's CategoryPackageItem / NewPackageItem). */
    private Object categoryPrices(Req r) {
        double fromLat = num(r, "from_lat", "from_latitude");
        double fromLon = num(r, "from_lon", "from_longitude");
        double toLat = num(r, "to_lat", "to_latitude");
        double toLon = num(r, "to_lon", "to_longitude");
        JsonObject from = s.data.countryAt(fromLat, fromLon);
        JsonObject to = s.data.countryAt(toLat, toLon);
        if (from == null || to == null) {
            throw new ApiException(400, "The route is not in a served country");
        }
        Long menuId = r.qLong("menu_id");
        JsonObject menu = s.data.menu(menuId);
        double kg = menu == null ? 1 : Json.dbl(menu, "weight", 1);
        double km = Geo.km(fromLat, fromLon, toLat, toLon);
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (JsonObject pkg : s.pricing.eligiblePackages(from, to, kg, menuId)) {
            JsonObject vehicle = pkg.getAsJsonObject("vehicle");
            String type = Json.str(vehicle, "type");
            JsonObject cat = categories.get(type);
            if (cat == null) {
                cat = Json.obj("name", Json.str(vehicle, "name"), "code", type, "vehicle_type", type,
                        "capacity", Json.str(pkg, "capacity"), "packages", new JsonArray());
                categories.put(type, cat);
            }
            Pricing.Quote q = s.pricing.quote(pkg, from, to, km, kg, true, 0);
            String cutoff = Json.str(pkg, "cutoff_end");
            cat.getAsJsonArray("packages").add(Json.obj("id", Json.lng(pkg, "id"),
                    "delivery_label", Json.str(pkg, "delivery_label"),
                    "delivery_label_helper", Json.str(pkg, "delivery_label_helper"),
                    "has_cutoff_time", cutoff != null, "cutoff_end", cutoff != null ? cutoff : "23:59:59",
                    "vehicle_type", type, "courier_type", Json.str(pkg, "courier_type"),
                    "price", q.toPriceV1(null)));
        }
        return Json.obj("list", new ArrayList<>(categories.values()));
    }

    /** The lowest price of every package of the marketplace: base price, nothing beyond the included distance and weight. */
    private Object lowest(Req r) {
        JsonObject country = s.marketCountry(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pkg : s.data.packages()) {
            JsonObject menu = null;
            JsonArray menus = Json.arrOf(pkg, "menus");
            if (menus != null && menus.size() > 0) {
                menu = s.data.menu(menus.get(0).getAsLong());
            }
            Pricing.Quote q = s.pricing.quote(pkg, country, Json.bool(pkg, "international", false) ? otherCountry(country) : country,
                    0, 0, true, 0);
            out.add(Json.obj("id", Json.lng(pkg, "id"), "name", Json.str(pkg, "name"), "code", Json.str(pkg, "code"),
                    "from_city", "", "to_city", "", "active", true,
                    "menu", menu == null ? Json.obj("id", 0, "name", "", "description", "")
                            : Json.obj("id", Json.lng(menu, "menu_id"), "name", Json.str(menu, "title"),
                            "description", Json.str(menu, "title_help")),
                    "capacity", Json.str(pkg, "capacity"), "price", q.toPriceV1(null),
                    "courier_type", Json.str(pkg, "courier_type"),
                    "vehicle_type", Json.str(pkg.getAsJsonObject("vehicle"), "type"),
                    "delivery_label", Json.str(pkg, "delivery_label"),
                    "delivery_label_helper", Json.str(pkg, "delivery_label_helper")));
        }
        return out;
    }

    private JsonObject otherCountry(JsonObject country) {
        for (JsonObject c : s.data.countries()) {
            if (!Json.lng(c, "id").equals(Json.lng(country, "id"))) {
                return c;
            }
        }
        return country;
    }

    private Object calculate(Req r) {
        JsonObject pkg = s.data.pkg(r.longParam(1));
        if (pkg == null) {
            throw new ApiException(404, "Package " + r.param(1) + " not found");
        }
        double fromLat = num(r, "from_lat", "from_latitude");
        double fromLon = num(r, "from_lon", "from_longitude");
        double toLat = num(r, "to_lat", "to_latitude");
        double toLon = num(r, "to_lon", "to_longitude");
        JsonObject from = s.data.countryAt(fromLat, fromLon);
        JsonObject to = s.data.countryAt(toLat, toLon);
        if (from == null || to == null) {
            throw new ApiException(400, "The route is not in a served country");
        }
        if (Json.bool(pkg, "international", false) == Json.lng(from, "id").equals(Json.lng(to, "id"))) {
            throw new ApiException(400, "Package " + Json.str(pkg, "name") + " does not serve this route");
        }
        JsonArray menus = Json.arrOf(pkg, "menus");
        JsonObject menu = menus == null || menus.size() == 0 ? null : s.data.menu(menus.get(0).getAsLong());
        double kg = menu == null ? 1 : Json.dbl(menu, "weight", 1);
        Pricing.Quote q = s.pricing.quote(pkg, from, to, Geo.km(fromLat, fromLon, toLat, toLon), kg, true,
                Math.max(0, r.qInt("helper_count", 0)));
        JsonObject toCity = s.data.cityAt(to, toLat, toLon);
        return q.toPriceV1(toCity == null ? Json.str(to, "name") : Json.str(toCity, "name") + ", " + Json.str(to, "name"));
    }

    private Object packageMenu(Req r) {
        Long fromId = r.qLong("from_country_id");
        Long toId = r.qLong("to_country_id");
        boolean international = fromId != null && toId != null && !fromId.equals(toId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.data.list("menus")) {
            if (international && !Json.bool(m, "international", false)) {
                continue;
            }
            list.add(m.deepCopy());
        }
        return Json.obj("list", list);
    }

    // ---- payment methods -------------------------------------------------------------------

    /** Payment types allowed for a route and total: cash only within a country, credit balance only
     *  for signed-in customers whose credit covers the total. */
    List<String> paymentMethods(Customer customer, boolean international, Double total) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : s.data.list("payment_types")) {
            String code = Json.str(t, "code");
            if (international && Json.bool(t, "domestic_only", false)) {
                continue;
            }
            if (Json.bool(t, "signed_in_only", false) && customer == null) {
                continue;
            }
            if ("credit_balance".equals(code) && customer != null && !customer.unlimitedCredit
                    && (total == null ? customer.availableBalance <= 0 : customer.availableBalance < total)) {
                continue;
            }
            out.add(code);
        }
        return out;
    }

    private Object paymentMethodsV2(Req r) {
        Pricing.Quote q = s.pricing.quote(r.qLong("price_id"));
        if (q != null) {
            return paymentMethods(r.customer, q.international(), q.total);
        }
        Shipment sh = shipment(r);
        return paymentMethods(r.customer, !Json.lng(sh.from, "id").equals(Json.lng(sh.to, "id")), null);
    }

    private Object paymentMethodsV1Customer(Req r) {
        JsonObject b = r.json();
        JsonArray locations = Json.arrOf(b, "locations");
        boolean international = false;
        if (locations != null && locations.size() >= 2) {
            JsonObject a = locations.get(0).getAsJsonObject();
            JsonObject z = locations.get(1).getAsJsonObject();
            JsonObject from = s.data.countryAt(Json.dbl(a, "lat", 0), Json.dbl(a, "lon", 0));
            JsonObject to = s.data.countryAt(Json.dbl(z, "lat", 0), Json.dbl(z, "lon", 0));
            international = from != null && to != null && !Json.lng(from, "id").equals(Json.lng(to, "id"));
        }
        JsonObject pkg = s.data.pkg(Json.lng(b, "package_id"));
        if (pkg != null) {
            international = international || Json.bool(pkg, "international", false);
        }
        return paymentMethods(r.customer, international, null);
    }

    private Object paymentMethodsV1Public(Req r) {
        JsonObject pkg = s.data.pkg(r.qLong("package_id"));
        return paymentMethods(null, pkg != null && Json.bool(pkg, "international", false), null);
    }

    // ---- timeslots -------------------------------------------------------------------------

    private Object timeslotsV2(Req r) {
        return timeslots(r, r.q("courier_type"), r.qDouble("lat"), r.qDouble("lon"));
    }

    private Object timeslotsV1(Req r) {
        JsonObject pkg = s.data.pkg(r.qLong("package_id"));
        Double lon = r.qDouble("lng");
        return timeslots(r, pkg == null ? null : Json.str(pkg, "courier_type"), r.qDouble("lat"), lon != null ? lon : r.qDouble("lon"));
    }

    private Object timeslots(Req r, String courierType, Double lat, Double lon) {
        JsonObject country = lat == null || lon == null ? null : s.data.countryAt(lat, lon);
        if (country == null) {
            country = s.marketCountry(r);
        }
        LocalDate date = Times.parseDate(r.q("date"));
        if (r.q("date") != null && date == null) {
            throw new ApiException(400, "Unreadable date " + r.q("date"));
        }
        if (date == null) {
            date = s.today(country);
        }
        String type = r.q("timeslot_type");
        boolean pickup = type == null || !(type.toUpperCase(Locale.ROOT).startsWith("DROP") || "DELIVERY".equalsIgnoreCase(type));
        Map<Integer, Integer> booked = new HashMap<>();
        for (Order o : s.orders.values()) {
            if ("cancelled".equals(o.status)) {
                continue;
            }
            Integer id = pickup ? o.pickupAvailabilityId : o.dropOffAvailabilityId;
            if (id != null) {
                booked.merge(id, 1, Integer::sum);
            }
        }
        return Json.obj("list", s.pricing.timeslots(country, date, courierType, pickup ? "PICKUP" : "DROP_OFF", s.now(), booked),
                "date", date.toString(), "time_zone", Json.str(country, "time_zone"));
    }

    // ---- promo codes -----------------------------------------------------------------------

    int ordersOf(Customer c) {
        int n = 0;
        if (c != null) {
            for (Order o : s.orders.values()) {
                if (o.customerId == c.customerId && !"cancelled".equals(o.status)) {
                    n++;
                }
            }
        }
        return n;
    }

    private Object promoV2(Req r) {
        Pricing.Quote q = s.pricing.quote(r.qLong("price_id"));
        JsonObject pkg = s.data.pkg(r.qLong("package_id"));
        if (q == null) {
            if (pkg == null) {
                throw new ApiException(400, "A known price_id or package_id is required");
            }
            Shipment sh = shipment(r);
            q = s.pricing.quote(pkg, sh.from, sh.to, sh.distanceKm, sh.chargeableKg, sh.metric, 0);
        }
        if (pkg == null) {
            pkg = s.data.pkg(q.packageId);
        }
        JsonObject from = s.data.country(q.fromCountryId);
        Pricing.Promo promo = s.pricing.checkPromo(r.q("promo_code"), r.customer, ordersOf(r.customer),
                Json.str(pkg, "courier_type"), s.today(from));
        return promo.toJson(promo.discountOn(q.total));
    }

    private Object promoV1(Req r) {
        JsonObject b = r.json();
        JsonObject pkg = s.data.pkg(Json.lng(b, "package_id"));
        JsonObject country = s.marketCountry(r);
        JsonArray locations = Json.arrOf(b, "locations");
        if (locations != null && locations.size() > 0) {
            JsonObject a = locations.get(0).getAsJsonObject();
            JsonObject at = s.data.countryAt(Json.dbl(a, "lat", 0), Json.dbl(a, "lon", 0));
            if (at != null) {
                country = at;
            }
        }
        Pricing.Promo promo = s.pricing.checkPromo(Json.str(b, "code"), r.customer, ordersOf(r.customer),
                pkg == null ? null : Json.str(pkg, "courier_type"), s.today(country));
        double total = pkg == null ? 0 : s.pricing.quote(pkg, country, country, 0, 0, true, 0).total;
        return promo.toJson(promo.discountOn(total));
    }

    private Object promos(Req r) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate today = s.today(s.marketCountry(r));
        int orders = ordersOf(r.customer);
        for (Pricing.Promo p : s.pricing.promos.values()) {
            if (!"public".equalsIgnoreCase(p.isPublic)) {
                continue;
            }
            try {
                s.pricing.checkPromo(p.code, r.customer, orders, null, today);
            } catch (ApiException notUsable) {
                continue;
            }
            out.add(p.toJson(0));
        }
        return out;
    }

    // ---- survey ----------------------------------------------------------------------------

    private Object references(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ref : s.data.list("references")) {
            JsonObject o = ref.deepCopy();
            o.addProperty("parent_code", r.q("parent_code") == null ? "source" : r.q("parent_code"));
            o.addProperty("gparent_code", r.q("gparent_code") == null ? "customer" : r.q("gparent_code"));
            list.add(o);
        }
        return Json.obj("list", list);
    }

    private Object updateDeviceSource(Req r) {
        JsonObject b = r.json();
        Long sourceId = Json.lng(b, "source_id");
        boolean known = false;
        for (JsonObject ref : s.data.list("references")) {
            known |= sourceId != null && sourceId.equals(Json.lng(ref, "id"));
        }
        if (!known) {
            throw new ApiException(400, "Unknown source_id " + sourceId);
        }
        if (Json.str(b, "device_uuid") == null) {
            throw new ApiException(400, "device_uuid is required");
        }
        JsonObject record = b.deepCopy();
        record.addProperty("date", Times.format(s.now()));
        s.deviceSources.add(record);
        return record;
    }
}

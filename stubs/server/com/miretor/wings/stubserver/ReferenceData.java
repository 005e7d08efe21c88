// Stand-in for the app's delivery platform API, which is not available here: the fixed reference data.
package com.miretor.wings.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Countries (with their marketplace, cities and neighbourhoods), suppliers, package menus,
 * packages, payment types, sample items, promo codes, survey references and warehouses, read from
 * delivery-data.json. The file is looked up at the path in the system property
 * "stubserver.data", then on the class path, then at stubs/server/delivery-data.json.
 */
final class ReferenceData {

    static final String FILE_NAME = "delivery-data.json";

    final JsonObject root;

    ReferenceData(JsonObject root) {
        this.root = root;
    }

    static ReferenceData load() {
        try {
            String configured = System.getProperty("stubserver.data");
            if (configured != null) {
                return fromText(new String(Files.readAllBytes(Paths.get(configured)), StandardCharsets.UTF_8));
            }
            try (InputStream in = ReferenceData.class.getResourceAsStream("/" + FILE_NAME)) {
                if (in != null) {
                    return fromText(new String(Req.readAll(in), StandardCharsets.UTF_8));
                }
            }
            Path local = Paths.get("stubs", "server", FILE_NAME);
            if (Files.exists(local)) {
                return fromText(new String(Files.readAllBytes(local), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + FILE_NAME, e);
        }
        throw new IllegalStateException(FILE_NAME + " not found (set -Dstubserver.data=<path>)");
    }

    static ReferenceData fromText(String text) {
        JsonObject root = Json.parse(text).getAsJsonObject();
        dropNulls(root);
        return new ReferenceData(root);
    }

    /** Leaves JSON nulls out, as the answers do (org.json's optString reads a null as "null"). */
    private static void dropNulls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                if (o.get(k).isJsonNull()) {
                    o.remove(k);
                } else {
                    dropNulls(o.get(k));
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                dropNulls(x);
            }
        }
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = Json.arrOf(root, key);
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    List<JsonObject> countries() {
        return list("countries");
    }

    JsonObject country(Long id) {
        if (id == null) {
            return null;
        }
        for (JsonObject c : countries()) {
            if (Json.lng(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    JsonObject countryByCode(String code) {
        for (JsonObject c : countries()) {
            if (Json.str(c, "code").equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    JsonObject countryByMarketplace(Integer marketplaceId) {
        if (marketplaceId == null) {
            return null;
        }
        for (JsonObject c : countries()) {
            if (Json.lng(c.getAsJsonObject("marketplace"), "id").intValue() == marketplaceId) {
                return c;
            }
        }
        return null;
    }

    JsonObject defaultCountry() {
        return countries().get(0);
    }

    static int marketplaceId(JsonObject country) {
        return Json.lng(country.getAsJsonObject("marketplace"), "id").intValue();
    }

    static ZoneId zone(JsonObject country) {
        return ZoneId.of(Json.str(country, "time_zone", "UTC"));
    }

    List<JsonObject> cities(JsonObject country) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : country.getAsJsonArray("cities")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    List<JsonObject> allCities() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : countries()) {
            out.addAll(cities(c));
        }
        return out;
    }

    JsonObject city(Long id) {
        for (JsonObject c : allCities()) {
            if (id != null && Json.lng(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    JsonObject countryOfCity(Long cityId) {
        for (JsonObject country : countries()) {
            for (JsonObject c : cities(country)) {
                if (Json.lng(c, "id").equals(cityId)) {
                    return country;
                }
            }
        }
        return null;
    }

    List<JsonObject> neighborhoods(JsonObject city) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = Json.arrOf(city, "neighborhoods");
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject neighborhood(Long id) {
        for (JsonObject city : allCities()) {
            for (JsonObject n : neighborhoods(city)) {
                if (id != null && Json.lng(n, "id").equals(id)) {
                    return n;
                }
            }
        }
        return null;
    }

    /** The country whose bounding box holds the point, or null. */
    JsonObject countryAt(double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : countries()) {
            JsonArray b = c.getAsJsonArray("bbox");
            if (lat >= b.get(0).getAsDouble() && lon >= b.get(1).getAsDouble()
                    && lat <= b.get(2).getAsDouble() && lon <= b.get(3).getAsDouble()) {
                double d = Geo.km(lat, lon, Json.dbl(c, "lat", 0), Json.dbl(c, "lon", 0));
                if (d < bestDistance) {
                    best = c;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    /** The nearest city of the country within 80 km of the point, or null. */
    JsonObject cityAt(JsonObject country, double lat, double lon) {
        return nearest(cities(country), lat, lon, 80);
    }

    /** The nearest neighbourhood of the city within 15 km of the point, or null. */
    JsonObject neighborhoodAt(JsonObject city, double lat, double lon) {
        return nearest(neighborhoods(city), lat, lon, 15);
    }

    private static JsonObject nearest(List<JsonObject> places, double lat, double lon, double maxKm) {
        JsonObject best = null;
        double bestDistance = maxKm;
        for (JsonObject p : places) {
            double d = Geo.km(lat, lon, Json.dbl(p, "lat", 0), Json.dbl(p, "lon", 0));
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    List<JsonObject> packages() {
        return list("packages");
    }

    JsonObject pkg(Long id) {
        for (JsonObject p : packages()) {
            if (id != null && Json.lng(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    JsonObject supplier(Long id) {
        for (JsonObject s : list("suppliers")) {
            if (id != null && Json.lng(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    JsonObject menu(Long id) {
        for (JsonObject m : list("menus")) {
            if (id != null && Json.lng(m, "menu_id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** {id, name, code} of a country as the app's address objects carry it. */
    static JsonObject countryRef(JsonObject country) {
        return country == null ? null : Json.obj("id", Json.lng(country, "id"), "name", Json.str(country, "name"),
                "code", Json.str(country, "code"));
    }

    static JsonObject placeRef(JsonObject place) {
        return place == null ? null : Json.obj("id", Json.lng(place, "id"), "name", Json.str(place, "name"),
                "code", Json.str(place, "code"));
    }

    /** A country as the app's CountryInterItem reads it. */
    static JsonObject countryItem(JsonObject country) {
        return Json.obj("id", Json.lng(country, "id"), "name", Json.str(country, "name"),
                "sort_name", Json.str(country, "code"), "description", Json.str(country, "code"),
                "phone", Json.str(country, "phone_code"),
                "lat", Json.dbl(country, "lat"), "lng", Json.dbl(country, "lon"), "lon", Json.dbl(country, "lon"));
    }

    static JsonObject currency(JsonObject country) {
        return Json.copy(country.getAsJsonObject("currency"));
    }
}

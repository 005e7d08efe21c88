/*
 * Wraps the customer, recipient and public REST routes of a parcel delivery back end as blocking
 * methods. Nearly every method builds a request with WingService's newRequestBuilder (path,
 * optional query map, optional headers) and runs it with getHttpClient().newCall(...).execute().
 * It then wraps the response in ApiResponse and parses its data into models such as Order,
 * AddressBook or TimeSlot. In most methods success needs both a 2xx status and a success
 * ApiResponse; an ApiResponse error usually becomes RequestException with the HTTP code, and other
 * failures return null, false or an empty list. Several methods pick a public or customer route by
 * isSignedIn, and two static caches (countries, most used locations) persist between calls.
 */
package com.miretor.wings.data.client;

import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.data.CategoryPackageItem;
import com.miretor.wings.data.ContactWing;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Driver;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.LowestPackageList;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.Review;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.User;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.LannoTixSettings;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the request plumbing from WingService: newRequestBuilder, isSignedIn, getHttpClient,
 * jsonMediaType, jpegMediaType and newPageIterator. Instances declare no fields of their own, so
 * the static caches below are the only data kept between calls, and every instance shares them.
 */
public class UserService extends WingService {

    /**
     * Country list cache, filled by getCountryList after a successful load and then handed out
     * only as copies. It is public and static. Setting it to null or emptying it makes the next
     * getCountryList call go back to the server. A successful load that returns no countries
     * leaves it empty, so the request is repeated on every call until entries arrive.
     */
    public static ArrayList<CountryInterItem> cachedCountries = new ArrayList<CountryInterItem>();

    /**
     * The client goes to WingService. Every call below runs through execute(), which in OkHttp
     * blocks the calling thread until the response arrives, so these methods belong on a
     * background thread rather than the Android main thread.
     */
    public UserService(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    /**
     * Builds the nested address shape that createPackageOrder sends as sender_data and
     * recipient_data: flat contact and street fields plus country, city and neighborhood objects,
     * each with id, name and code. Only address_type gets a fallback ("residential") when null.
     * For the other fields, org.json's put with a null value removes the key, so null getters
     * leave the field out. Unlike buildAddressBookJson, this always writes ids, codes and email,
     * and never writes the address id or pickup flag.
     */
    private JSONObject buildAddressJson(AddressBook addressBook) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("address_type", addressBook.getAddressType() != null ? addressBook.getAddressType() : "residential");
        data.put("apartment", addressBook.getApartment());
        data.put("building", addressBook.getBuiding());
        data.put("landmark", addressBook.getLandmark());
        data.put("name", addressBook.getName());
        data.put("phone", addressBook.getPhone());
        data.put("phone_code", addressBook.getPhoneCode());
        data.put("phone_without_code", addressBook.getPhoneWithoutCode());
        data.put("street", addressBook.getStreetName());
        data.put("lat", addressBook.getLat());
        data.put("lon", addressBook.getLon());
        data.put("email",addressBook.getEmail());

        JSONObject country = new JSONObject();
        country.put("id", addressBook.getCountryId());
        country.put("name", addressBook.getCountryName());
        country.put("code", addressBook.getCountryCode());
        data.put("country", country);

        JSONObject city = new JSONObject();
        city.put("id", addressBook.getCityId());
        city.put("name", addressBook.getCityName());
        city.put("code", addressBook.getCityCode());
        data.put("city", city);

        JSONObject neighborhood = new JSONObject();
        neighborhood.put("id", addressBook.getNeighborhoodId());
        // The neighborhood object takes its name from getRegionName, not from a neighborhood-named
        // getter.
        neighborhood.put("name", addressBook.getRegionName());
        neighborhood.put("code", addressBook.getNeighborhoodCode());
        data.put("neighborhood", neighborhood);

        return data;
    }

    /**
     * Last result of getMostUsedLocations, shared by all instances. It is stamped with the
     * customer id it was loaded for, and with mostUsedLocationsIsSender it decides whether a later
     * call may reuse it instead of going to the server.
     */
    private static MostUsedLocations mostUsedLocations;

    /**
     * The isSender value the cached mostUsedLocations was loaded with.
     */
    private static Boolean mostUsedLocationsIsSender;


    /**
     * Maps one city or neighborhood entry from the server to a SelectItem. optLong gives 0 when id
     * is missing or cannot be read as a number. isNull is true both for an absent name and for
     * JSON null, so either gives an empty name, while a present non-string value becomes its
     * string form. Example: {"id": 7, "name": null} gives SelectItem(7, ""), and {"name": "X"}
     * gives SelectItem(0, "X").
     */
    private SelectItem setAddresData(JSONObject o) {

        Long id = null;
        String name = null;
        id = o.optLong("id", 0);
        if(o.isNull("name")){
            name = "";
        }else{
            name = o.optString("name");
        }

        return new SelectItem(id, name);
    }

    /**
     * Follows the request pattern most methods here share. A success on both the HTTP status and
     * the ApiResponse status returns the parsed Driver. An ApiResponse error becomes
     * RequestException carrying the HTTP code. Anything else, such as an HTTP failure that
     * ApiResponse does not mark as an error, yields null. orderId is formatted with %s, so a null
     * id puts the text null into the path.
     */
    public Driver getOrderDriver(Long orderId) throws RequestException, JSONException, IOException {

        Request.Builder builder = newRequestBuilder(
                String.format("/api/v1/customer/order/%s/driver", orderId));

        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return new Driver(apiResponse.getData());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public LatLng getOrderDriverLocation(Long orderId) throws RequestException, JSONException, IOException {

        Request.Builder builder = newRequestBuilder(
                String.format("/api/v1/customer/order/%s/driver/location", orderId));

        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // getDouble throws JSONException when lat or lon is missing or not numeric, so a
            // success response without coordinates surfaces as an exception rather than as null.
            return new LatLng(data.getDouble("lat"), data.getDouble("lon"));
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }


    public String getAttachmentUrl(Long id) throws RequestException, JSONException, IOException {
        // A null id returns null before any request is built.
        if (id == null) return null;
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/file/attachment-url/%s", id));
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // The URL is the data key inside the data object; optString turns a missing key into
            // an empty string, so success never returns null here.
            return data.optString("data");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public ArrayList<String> getAttachmentUrls(ArrayList<Long> attachments) throws RequestException, JSONException, IOException {

        // A null or empty id list returns null, not an empty list, and sends no request.
        if(attachments == null || attachments.isEmpty()){
            return null;
        }

        // Joins the ids with commas. The accumulator is empty only on the first pass, so the first
        // id goes in bare and every later one gets a leading comma. Example: [5, 9, 12] builds
        // "5", then "5,9", then "5,9,12", sent as the single attachment_ids parameter.
        String attachStr = "";
        for(Long attachId : attachments){
            attachStr = attachStr + (TextUtils.isEmpty(attachStr) ? attachId : "," + attachId);
        }

        Map<String, Object> query = new HashMap<>();
        query.put("attachment_ids",attachStr);

        Request.Builder builder = newRequestBuilder("/api/v1/file/multiple-attachment-url",query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);


        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The URLs arrive as a top-level JSON array, not inside a data object. They are copied
            // in the array's order, one string per entry.
            JSONArray jsonArray = apiResponse.getJSONArray();
            ArrayList<String> attachmentsLinks = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String url = jsonArray.getString(i);
                attachmentsLinks.add(url);
            }
            return attachmentsLinks;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public String getInternationalInvoice(Long id) throws RequestException, JSONException, IOException {
        // Returns the value string from the data object ("" when the key is missing). It follows
        // the same success, RequestException and null pattern as getOrderDriver, as does
        // getAirwaybill on its own route.
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/international/%s/invoice", id));
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return data.optString("value");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получаем данные и местоположении
     */
    public LocationDetailsItem getLocationDetails(LatLng latLng) throws RequestException, JSONException, IOException {
        // A null position returns null without a request. The route depends on isSignedIn:
        // signed-in sessions use the customer location route, guests the public one. The
        // coordinates travel as lat and lon query parameters in both cases.
        if(latLng == null)return null;

        Map<String, Object> query = new HashMap<>();
        query.put("lat", latLng.latitude);
        query.put("lon", latLng.longitude);

        Request.Builder builder = newRequestBuilder(
                isSignedIn() ? "/api/v2/location/details"
                        : "//api/v2/public/location/details", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new LocationDetailsItem(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Returns the cached most used locations of the current customer or loads them
     * (v2 address books when isSender is true, v1 places otherwise).
     */
    public MostUsedLocations getMostUsedLocations(Boolean isSender) throws RequestException, JSONException, IOException {

        // Reuses the cache only when it exists, belongs to the customer now stored in
        // PreferenceUtils, and was loaded with the same isSender value, so switching the flag or
        // the customer forces a reload. isSender is unboxed and dereferenced, so it must not be
        // null, and PreferenceUtils.getUser() must return a user whenever a cache is present.
        if (mostUsedLocations != null && mostUsedLocations.getCustomerId()
                .equals(PreferenceUtils.getUser().getCustomerId())
                && isSender.equals(mostUsedLocationsIsSender)) {
            return mostUsedLocations;
        }

        Request.Builder builder;
        if (isSender) {
            builder = newRequestBuilder("/api/v2/customer/most_used_addresses");
        } else {
            builder = newRequestBuilder("/api/v1/customer/most_used_addresses");
        }
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Both sender_locations and recipient_locations must be arrays in the data object.
            // getJSONArray throws JSONException when either is missing, even in a branch that
            // would only use one of them.
            JSONArray senderJsonArray = data.getJSONArray("sender_locations");
            JSONArray RecipientJsonArray = data.getJSONArray("recipient_locations");

            int length;
            int i;

            if (isSender) {
                List<AddressBook> senderLocations = new ArrayList<>();
                length = senderJsonArray.length();

                for (i = 0; i < length; i++) {
                    AddressBook place = new AddressBook(senderJsonArray.getJSONObject(i));
                    senderLocations.add(place);
                }

                length = RecipientJsonArray.length();
                List<AddressBook> recipientLocations = new ArrayList<>();
                for (i = 0; i < length; i++) {
                    AddressBook place = new AddressBook(RecipientJsonArray.getJSONObject(i));
                    recipientLocations.add(place);
                }

                // Caches and returns a result only when at least one list has entries. Two empty
                // lists leave the previous cache untouched and fall through to return null, so
                // null covers both "no locations" and a non-error failure.
                if (senderLocations.size() > 0 || recipientLocations.size() > 0) {
                    mostUsedLocations = new MostUsedLocations();
                    mostUsedLocations.setSenderLocations(senderLocations);
                    mostUsedLocations.setRecipientLocations(recipientLocations);
                    // Storing the flag and customer id together with the lists keeps the reuse
                    // check at the top of the method consistent with what was actually loaded.
                    mostUsedLocationsIsSender = isSender;
                    mostUsedLocations.setCustomerId(PreferenceUtils.getUser().getCustomerId());

                    return mostUsedLocations;
                }
            } else {
                // Same flow as the AddressBook branch, but parsed as Place and stored through the
                // Old setters. A cached object therefore holds only the list type matching
                // mostUsedLocationsIsSender.
                List<Place> senderLocations = new ArrayList();
                length = senderJsonArray.length();

                for (i = 0; i < length; i++) {
                    Place place = new Place(senderJsonArray.getJSONObject(i));
                    senderLocations.add(place);
                }

                length = RecipientJsonArray.length();
                List<Place> recipientLocations = new ArrayList();
                for (i = 0; i < length; i++) {
                    Place place = new Place(RecipientJsonArray.getJSONObject(i));
                    recipientLocations.add(place);
                }

                if (senderLocations.size() > 0 || recipientLocations.size() > 0) {
                    mostUsedLocations = new MostUsedLocations();
                    mostUsedLocations.setSenderLocationsOld(senderLocations);
                    mostUsedLocations.setRecipientLocationsOld(recipientLocations);
                    mostUsedLocationsIsSender = isSender;
                    mostUsedLocations.setCustomerId(PreferenceUtils.getUser().getCustomerId());

                    return mostUsedLocations;
                }
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public Order getOrder(Long id) throws RequestException, JSONException, IOException {
        // Loads the v1 order detail as Order. getOrderNew reads the v2 mobile route into OrderNew,
        // and createOrder and createPackageOrder split the same way.
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/%s", id));
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new Order(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public List<HistoryItem> getOrderHistory(Long id) throws RequestException, JSONException, IOException {
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/order/%s/history_items", id));
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        // Unlike most methods here, no branch throws RequestException. Any non-success, including
        // an ApiResponse error, returns an empty list, so an empty result covers both a failure
        // and an order without history.
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            JSONArray jsonArray = data.getJSONArray("list");
            int length = jsonArray.length();
            List<HistoryItem> historyItems = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                HistoryItem historyItem = new HistoryItem(jsonArray.getJSONObject(i));
                historyItems.add(historyItem);
            }
            return historyItems;
        }

        return Collections.emptyList();
    }

    public OrderNew getOrderNew(Long id) throws RequestException, JSONException, IOException {
        Request.Builder builder = newRequestBuilder(String.format("/api/v2/customer/order/%s/mobile", id));
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new OrderNew(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }


    /**
     * Получаем цены текущей категории
     */
    public List<CategoryPackageItem> getCourierTypePrices(Place pickUpPlace, Place dropOffPlace, PackageMenuItem menuItem) throws RequestException, JSONException, IOException {
        // All three arguments must be non-null. The fixed service value and menu_id scope the
        // request to one menu entry. The coordinate keys here are from_lat, to_lat, from_lon and
        // to_lon, unlike the from_latitude style used by the v2 price, payment and promo queries.
        Map<String, Object> query = new HashMap<>();
        query.put("service", "Courier types");
        query.put("from_lat", pickUpPlace.getLatitude());
        query.put("to_lat", dropOffPlace.getLatitude());
        query.put("from_lon", pickUpPlace.getLongitude());
        query.put("to_lon", dropOffPlace.getLongitude());
        query.put("menu_id", menuItem.getId());
        Request.Builder builder = newRequestBuilder("/api/v1/packages/prices", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Each entry of data.list becomes a CategoryPackageItem in server order. A success
            // without a list array throws JSONException.
            JSONArray jsonArray = data.getJSONArray("list");
            int length = jsonArray.length();
            List<CategoryPackageItem> categoryPackageItems = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                CategoryPackageItem categoryPackageItem = new CategoryPackageItem(jsonArray.getJSONObject(i));
                categoryPackageItems.add(categoryPackageItem);
            }
            return categoryPackageItems;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }


    /**
     * Получим минимальные цены
     */
    public List<PackageItemNew> getStartingFromPackagePrices(AddressBook fromAb, AddressBook toAb, VolumetricWeightItem item) throws RequestException, JSONException, IOException {
        // Builds the dimension and route query shared with getPaymentMethodsForPrice,
        // validatePromo and getCourierPackagePrices. getMetric selects which stored sizes are
        // sent: the InSM getters when true, the InIN getters otherwise. Weight always comes from
        // getSelectedWeight and the unit from getMeasure. All three objects must be non-null.
        Map<String, Object> query = new HashMap<>();
        query.put("dimensions.unit", item.getMeasure());
        query.put("dimensions.length", item.getMetric() ? item.getLengthInSM() : item.getLengthInIN());
        query.put("dimensions.height", item.getMetric() ? item.getHeightInSM() : item.getHeightInIN());
        query.put("dimensions.width", item.getMetric() ? item.getWidthInSM() : item.getWidthInIN());
        query.put("dimensions.weight", item.getSelectedWeight());
        query.put("from_latitude", fromAb.getLat());
        query.put("from_longitude", fromAb.getLon());
        query.put("to_latitude", toAb.getLat());
        query.put("to_longitude", toAb.getLon());
        query.put("from_country_id", fromAb.getCountryId());
        query.put("to_country_id", toAb.getCountryId());

        // When either address reports isSouqAddress, courier_type is added with the value FBA;
        // otherwise the key is absent from the query.
        if (fromAb.isSouqAddress() || toAb.isSouqAddress()) {
            query.put("courier_type", "FBA");
        }

        // Signed-in sessions use the customer route and guests the public one; the query is
        // identical for both.
        Request.Builder builder = newRequestBuilder(
                isSignedIn() ? "/api/v2/customer/packages/prices/starting_from"
                        : "/api/v2/public/packages/prices/starting_from", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Each entry of data.list becomes a PackageItemNew in server order. A success whose
            // data lacks list throws JSONException instead of returning an empty list.
            JSONArray jsonArray = data.getJSONArray("list");
            int length = jsonArray.length();
            List<PackageItemNew> categoryPackageItems = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                PackageItemNew categoryPackageItem = new PackageItemNew(jsonArray.getJSONObject(i));
                categoryPackageItems.add(categoryPackageItem);
            }
            return categoryPackageItems;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }


        return Collections.emptyList();
    }


    /**
     * List payment methods. This returns a list of payment types that the requesting party can transact.
     * POST /api/v1/customer/payment_methods
     * GET /api/v1/public/payment_methods
     */
    public List<String> getPaymentMethods(Place pickUpPlace, Place dropOffPlace, Integer packageId, String promo) throws RequestException, JSONException, IOException {
        Request.Builder builder;
        if (WingService.isSignedIn()) {
            // Signed-in callers POST a body with order_id 0, the package id, both places as
            // locations and the promo code. Guests GET the public route with at most the package
            // id, so places and promo have no effect for them.
            JSONObject data = new JSONObject();
            data.put("order_id", 0);
            data.put("package_id", packageId);

            JSONArray locationsArray = new JSONArray();

            // These setters change the caller's Place objects, which stay flagged after the call.
            // They run before toJson so that serialisation sees the updated values. Both places
            // must be non-null on this branch.
            pickUpPlace.setIsPickup(true);
            dropOffPlace.setIsPickup(false);

            locationsArray.put(pickUpPlace.toJson());
            locationsArray.put(dropOffPlace.toJson());
            data.put("locations", locationsArray);

            // A null promo or package id removes the key, because org.json's put with a null value
            // drops the mapping.
            data.put("promo_code", promo);

            RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

            builder = newRequestBuilder("/api/v1/customer/payment_methods");

            builder.post(requestBody);
        } else {

            // With no package id the query stays null, and the public route is called without
            // parameters.
            Map<String, Object> query = null;
            if (packageId != null) {
                query = new HashMap<>();
                query.put("package_id", packageId);
            }

            builder = newRequestBuilder("/api/v1/public/payment_methods", query);
            builder.get();
        }

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // A success whose payload is not a JSON array yields an empty list. optString turns
            // each entry into text, so the loop does not throw on odd entries.
            // getPaymentMethodsForPrice reads its result the same way.
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }

            int count = array.length();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String item = String.valueOf(array.optString(i));
                items.add(item);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }


    /**
     * Возвращает методы оплаты
     * v2/public/payment_methods
     * v2/customer/payment_methods
     */
    public List<String> getPaymentMethodsForPrice(AddressBook fromAb, AddressBook toAb, VolumetricWeightItem item, Long priceId, Long packageId) throws RequestException, JSONException, IOException {

        // Uses the same dimension and route query as getStartingFromPackagePrices, plus the chosen
        // price_id and package_id. The courier_type rule of that method is not applied here. The
        // route again follows isSignedIn.
        Map<String, Object> query = new HashMap<>();
        query.put("dimensions.unit", item.getMeasure());
        query.put("dimensions.length", item.getMetric() ? item.getLengthInSM() : item.getLengthInIN());
        query.put("dimensions.height", item.getMetric() ? item.getHeightInSM() : item.getHeightInIN());
        query.put("dimensions.width", item.getMetric() ? item.getWidthInSM() : item.getWidthInIN());
        query.put("dimensions.weight", item.getSelectedWeight());
        query.put("from_latitude", fromAb.getLat());
        query.put("from_longitude", fromAb.getLon());
        query.put("to_latitude", toAb.getLat());
        query.put("to_longitude", toAb.getLon());
        query.put("from_country_id", fromAb.getCountryId());
        query.put("to_country_id", toAb.getCountryId());
        query.put("price_id", priceId);
        query.put("package_id", packageId);


        Request.Builder builder = newRequestBuilder(isSignedIn() ? "/api/v2/customer/payment_methods"
                : "/api/v2/public/payment_methods", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }

            int count = array.length();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String item_ = String.valueOf(array.optString(i));
                items.add(item_);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    public PromoCod validatePromo(OrderNew orderNew, String promoCode) throws RequestException, JSONException, IOException {
        // A null order returns null before any request. Otherwise the order must hold a volumetric
        // item, both addresses and a courier package item with an order price, all dereferenced to
        // build the query.
        if (orderNew == null) return null;

        VolumetricWeightItem item = orderNew.getVolumetricWeightItem();
        AddressBook fromAb = orderNew.getSenderAddres();
        AddressBook toAb = orderNew.getRecipientAddress();
        CourierPackageItem packageItem = orderNew.getCourierPackageItem();

        Map<String, Object> query = new HashMap<>();
        query.put("dimensions.unit", item.getMeasure());
        query.put("dimensions.length", item.getMetric() ? item.getLengthInSM() : item.getLengthInIN());
        query.put("dimensions.height", item.getMetric() ? item.getHeightInSM() : item.getHeightInIN());
        query.put("dimensions.width", item.getMetric() ? item.getWidthInSM() : item.getWidthInIN());
        query.put("dimensions.weight", item.getSelectedWeight());
        query.put("from_latitude", fromAb.getLat());
        query.put("from_longitude", fromAb.getLon());
        query.put("to_latitude", toAb.getLat());
        query.put("to_longitude", toAb.getLon());
        query.put("from_country_id", fromAb.getCountryId());
        query.put("to_country_id", toAb.getCountryId());
        // price_id and package_id come from the courier package chosen in the order, and
        // promo_code is the code being checked. On success the data object becomes a PromoCod.
        query.put("price_id", packageItem.getOrderPrice().getId());
        query.put("package_id", packageItem.getId());
        query.put("promo_code", promoCode);


        Request.Builder builder = newRequestBuilder(
                isSignedIn() ? "/api/v2/customer/promo" : "/api/v2/public/promo", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new PromoCod(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * List active promos
     */
    public List<PromoCod> getPromos(HashMap<String, Object> filters) throws RequestException, JSONException, IOException {
        // The caller's filters go straight into the query string. A non-success response returns
        // an empty list and never throws, so an error and "no active promos" look the same to
        // callers.
        Request.Builder builder = newRequestBuilder("/api/v1/customer/promos", filters);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }

            ArrayList<PromoCod> items = new ArrayList<>();
            int count = array.length();

            for (int i = 0; i < count; i++) {
                JSONObject o = array.getJSONObject(i);

                items.add(new PromoCod(o));
            }

            return items;
        }

        return Collections.emptyList();
    }

    /**
     * Получим список оредров для получателя
     *
     * @return List orders
     */
    public PageIterator<Order> getRecipientOrders(int page) throws RequestException, JSONException, IOException {
        // Returns one page in the PageIterator from newPageIterator: items from data.list and the
        // overall count from data.total. total must be present, or getInt throws. use_solr is sent
        // as true by each of the order list calls in this class.
        PageIterator<Order> data = newPageIterator();

        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("use_solr", true);

        Request.Builder builder = newRequestBuilder("/api/v1/recipient/orders", query);
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<Order> items = new ArrayList<Order>();
            JSONObject o = apiResponse.getData();
            JSONArray array = o.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                Order item = new Order(array.getJSONObject(i));
                // Each order is marked with setReceive(true). getCustomerOrders loads the same
                // Order type from the customer route and marks it false.
                item.setReceive(true);
                items.add(item);
            }

            data.setItems(items);
            data.setTotal(o.getInt("total"));
            return data;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получим список оредров отправителя
     *
     * @return List orders
     */
    public PageIterator<OrderListItem> getSentOrderList(int page) throws RequestException, JSONException, IOException {
        // Uses the v2 mobile route, which returns OrderListItem rows rather than full Order
        // objects. Each row is marked with setReceive(false), and the page total comes from
        // data.total as in getRecipientOrders.
        PageIterator<OrderListItem> data = newPageIterator();

        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("use_solr", true);
        // sender=true asks for the orders the customer sent; getReceivedOrderItems sends false.
        query.put("sender", true);

        Request.Builder builder = newRequestBuilder("/api/v2/customer/orders/mobile", query);
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<OrderListItem> items = new ArrayList<OrderListItem>();
            JSONObject o = apiResponse.getData();
            JSONArray array = o.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                OrderListItem item = new OrderListItem(array.getJSONObject(i));
                item.setReceive(false);
                items.add(item);
            }

            data.setItems(items);
            data.setTotal(o.getInt("total"));
            return data;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }
    /**
     * List neighborhoods
     * Returns the list of neighborhoods
     */
    public List<SelectItem> getNeighborhoods(Long countryId, Long cityId) throws RequestException, JSONException, IOException {
        // Both ids go as query parameters. The response is a top-level array whose entries are
        // mapped through setAddresData, as getCities does.
        Map<String, Object> query = new HashMap<>();
        query.put("country_id", countryId);
        query.put("city_id", cityId);

        Request.Builder builder = newRequestBuilder("/api/v2/neighborhoods", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        // length stays 0 when the payload is not an array, so the loop is skipped and an empty
        // list comes back instead of a failure on a null array.
        int length = 0;
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array != null) {
                length = array.length();
            }

            List<SelectItem> cashOnDeliveries = new ArrayList<SelectItem>();
            for (int i = 0; i < length; i++) {
                SelectItem item = setAddresData(array.getJSONObject(i));
                cashOnDeliveries.add(item);
            }

            return cashOnDeliveries;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    /**
     * Получим список заказов
     *
     * @return List orders
     */
    public PageIterator<Order> getCustomerOrders(int page) throws RequestException, JSONException, IOException {
        // Loads one page of the customer's orders from the v1 route as full Order objects marked
        // as not received, with the total from data.total.
        PageIterator<Order> data = newPageIterator();

        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("use_solr", true);

        Request.Builder builder = newRequestBuilder("/api/v1/customer/orders", query);
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<Order> items = new ArrayList<Order>();
            JSONObject o = apiResponse.getData();
            JSONArray array = o.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                Order item = new Order(array.getJSONObject(i));
                item.setReceive(false);
                items.add(item);
            }

            data.setItems(items);
            data.setTotal(o.getInt("total"));
            return data;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получим список посылок полученных
     *
     * @return List orders
     */
    public PageIterator<OrderListItem> getReceivedOrderItems(int page) throws RequestException, JSONException, IOException {
        PageIterator<OrderListItem> data = newPageIterator();

        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("use_solr", true);
        // The query is the same as getSentOrderList except that sender is false, and the items are
        // marked as received.
        query.put("sender", false);

        Request.Builder builder = newRequestBuilder("/api/v2/customer/orders/mobile", query);
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<OrderListItem> items = new ArrayList<OrderListItem>();
            JSONObject o = apiResponse.getData();
            JSONArray array = o.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                OrderListItem item = new OrderListItem(array.getJSONObject(i));
                // Rows are marked received, the mirror of getSentOrderList.
                item.setReceive(true);
                items.add(item);
            }

            data.setItems(items);
            data.setTotal(o.getInt("total"));
            return data;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получим список посылок полученных
     *
     * @return List orders
     */
    public ArrayList<OrderListItem> getReceivedOrderItemsList(int page) throws RequestException, JSONException, IOException {
        // Sends the same request as getReceivedOrderItems but returns a plain ArrayList without
        // the total count. Failure handling matches: RequestException on an ApiResponse error,
        // null otherwise.
        ArrayList<OrderListItem> orderList = new ArrayList<>();

        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("use_solr", true);
        query.put("sender", false);

        Request.Builder builder = newRequestBuilder("/api/v2/customer/orders/mobile", query);
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<OrderListItem> items = new ArrayList<OrderListItem>();
            JSONObject o = apiResponse.getData();
            JSONArray array = o.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                OrderListItem item = new OrderListItem(array.getJSONObject(i));
                item.setReceive(true);
                items.add(item);
            }
            orderList.addAll(items);
            return orderList;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Get marketplace settings, authorized with the given token when it is not empty
     */
    public SettingsItem getMarketplaceSettings(final String token) throws RequestException, JSONException, IOException {

        // With a non-empty token, an Authorization Bearer header is built for this request only,
        // through a double-brace anonymous HashMap. A null or empty token passes null headers,
        // leaving the request as newRequestBuilder sets it up. registerCustomer uses this to fetch
        // settings with a token it has just received.
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(token)) {
            headers = new HashMap<String, String>() {{
                put("Authorization", "Bearer " + token);
            }};
        }
        Request.Builder builder = newRequestBuilder("/api/v1/marketplace", null, headers);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new SettingsItem(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Возвращаем список однодневных слотов дату, package_id, type,lat, lon
     */
    public List<TimeSlot> getTimeSlots(String date, long packageId, String type, Place place) throws RequestException, JSONException, IOException {

        // place must be non-null. Longitude is sent under the key lng on this v1 route, while
        // getCourierTimeSlots sends lon on the v2 route. Slots come from data.list.
        Map<String, Object> query = new HashMap<>();
        query.put("date", date);
        query.put("package_id", packageId);
        query.put("timeslot_type", type);
        query.put("lat", place.getLatitude());
        query.put("lng", place.getLongitude());

        Request.Builder builder = newRequestBuilder("/api/v1/customer/timeslots", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            JSONArray array = data.getJSONArray("list");
            int count = array.length();
            List<TimeSlot> items = new ArrayList<TimeSlot>();
            for (int i = 0; i < count; i++) {
                TimeSlot item = new TimeSlot(array.getJSONObject(i));
                items.add(item);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    /**
     * Возвращаем список однодневных слотов дату, supplier_id, courier_type, type, lat, lon
     */
    public List<TimeSlot> getCourierTimeSlots(String date,
                                              long supplierId,
                                              String type,
                                              AddressBook addressBook,
                                              CourierType courierType) throws RequestException, JSONException, IOException {
        // type and courierType must be non-null. The slot type is upper-cased before sending, so
        // pickup becomes PICKUP, and the courier type goes as its getValue(). The coordinates come
        // from the address book.
        String type_ = type.toUpperCase();

        Map<String, Object> query = new HashMap<>();
        query.put("date", date);
        query.put("supplier_id", supplierId);
        query.put("courier_type", courierType.getValue());
        query.put("timeslot_type", type_);
        query.put("lat", addressBook.getLat());
        query.put("lon", addressBook.getLon());

        Request.Builder builder = newRequestBuilder("/api/v2/customer/timeslots", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            JSONArray array = data.getJSONArray("list");
            int count = array.length();
            List<TimeSlot> items = new ArrayList<TimeSlot>();
            for (int i = 0; i < count; i++) {
                TimeSlot item = new TimeSlot(array.getJSONObject(i));
                items.add(item);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    /**
     * Получим параметры для оплаты карточкой (LannoTixSettings).
     *
     * @return LannoTixSettings or null
     */
    public LannoTixSettings getLannoTixSettings(Long orderid, String deviceId) throws RequestException, JSONException, IOException {
        // orderid and deviceId go as query parameters. On success the data object is parsed into
        // LannoTixSettings, the type saveLannoTix takes back.
        Map<String, Object> query = new HashMap<>();
        query.put("order_id", orderid);
        query.put("device_id", deviceId);

        // Card payment settings are kept in two places: this path for orders and the
        // fetch_settings path for fetch items. Both parse into LannoTixSettings.
        Request.Builder builder = newRequestBuilder("/api/v1/payFort/getSettings", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new LannoTixSettings(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получим параметры для оплаты карточкой (LannoTixSettings).
     *
     * @return LannoTixSettings or null
     */
    public LannoTixSettings fetchLannoTixSettings(Long orderid, String deviceId) throws RequestException, JSONException, IOException {
        // Identical to getLannoTixSettings apart from the route: same parameters, same result
        // type, same failure handling.
        Map<String, Object> query = new HashMap<>();
        query.put("order_id", orderid);
        query.put("device_id", deviceId);

        Request.Builder builder = newRequestBuilder("/api/v1/lannotix/fetch_settings", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new LannoTixSettings(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Список транзакции наложенных платежей
     */
    public Transaction getTransactions(TransactionListPages page) throws RequestException, JSONException, IOException {

        // page must be non-null. Its getValue() becomes cod_status. The date window comes from
        // TimeUtils.getFromDate and getToDate, the same calls getTransactionCountOrders makes.
        Map<String, Object> query = new HashMap<>();
        query.put("cod_status", page.getValue());
        query.put("from_date", TimeUtils.getFromDate());
        query.put("to_date", TimeUtils.getToDate());


        Request.Builder builder = newRequestBuilder("/api/v1/customer/transactions/", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return new Transaction(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Only the HTTP status decides the result; the body is never read, so the response is closed
     * here. Network errors propagate as IOException rather than returning false. An empty token
     * sends no explicit Authorization header. verifyCode uses the same path with POST.
     */
    public boolean isSessionValid(final String token) throws IOException {
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(token)) {
            headers = new HashMap<String, String>() {{
                put("Authorization", "Bearer " + token);
            }};
        }
        Request.Builder builder = newRequestBuilder("/api/v1/user/verify", null, headers);
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        boolean valid = response.isSuccessful();
        response.close();
        return valid;
    }

    public boolean registerDevice() throws JSONException, IOException {

        // Returns false with no request when no registration id is stored. On HTTP success it also
        // records the registration through setGcmIdSaved(true). The body is closed either way,
        // since only the status matters.
        if (TextUtils.isEmpty(PreferenceUtils.getGcmRegId())) return false;

        JSONObject data = new JSONObject();
        data.putOpt("reg_id", PreferenceUtils.getGcmRegId());
        // putOpt skips null values, so a missing device UUID leaves device_uuid out instead of
        // failing.
        data.putOpt("device_type", "CUSTOMER_ANDROID");
        data.putOpt("device_uuid", WingApplication.getApplication().getDeviceUUID());

        Request.Builder builder = newRequestBuilder("/api/v1/customer/register_device");
        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ResponseBody responseBody = response.body();
        if (response.isSuccessful()) {
            PreferenceUtils.setGcmIdSaved(true);
        }
        responseBody.close();

        return response.isSuccessful();
    }

    /**
     * Сохраним данные после успешной транзакции
     */
    public Boolean saveLannoTix(Long orderid, LannoTixSettings lannoTixSettings) throws RequestException, JSONException, IOException {
        // Copies the settings back field by field. command and currency are upper-cased and
        // language lower-cased, so those three getters must be non-null; other null getters just
        // drop their keys. The order id appears twice: orderid in the path and the settings'
        // getOrderId in the body.
        JSONObject data = new JSONObject();
        data.put("access_code", lannoTixSettings.getAccessCode());
        data.put("amount", lannoTixSettings.getAmount());
        data.put("command", lannoTixSettings.getCommand().toUpperCase());
        data.put("currency", lannoTixSettings.getCurrency().toUpperCase());
        data.put("customer_email", lannoTixSettings.getCustomerEmail());
        data.put("language", lannoTixSettings.getLanguage().toLowerCase());
        data.put("merchant_identifier", lannoTixSettings.getMerchant_identifier());
        data.put("merchant_reference", lannoTixSettings.getMerchant_reference());
        data.put("sdk_token", lannoTixSettings.getSdkToken());
        data.put("fort_id", lannoTixSettings.getFortId());
        data.put("customer_ip", lannoTixSettings.getCustomerIp());
        data.put("customer_name", lannoTixSettings.getCustomerName());
        data.put("order_id", lannoTixSettings.getOrderId());
        data.put("eci", lannoTixSettings.getEci());
        data.put("expiry_date", lannoTixSettings.getExpiryDate());
        data.put("payment_option", lannoTixSettings.getPaymentOption());
        data.put("payment_url", lannoTixSettings.getPaymentURL());
        data.put("response_code", lannoTixSettings.getResponseCode());
        data.put("response_message", lannoTixSettings.getResponseMessage());
        data.put("return_url", lannoTixSettings.getReturnURL());
        data.put("signature", lannoTixSettings.getSignature());
        data.put("status", lannoTixSettings.getStatus());

        // Result: true on a full success, RequestException on an ApiResponse error, false for any
        // other failure.
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/saveLannoTix/%s", orderid));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Сохраним данные после успешной транзакции (fetch item)
     */
    public Boolean saveFetchLannoTix(Long orderId, LannoTixSettings lannoTixSettings) throws RequestException, JSONException, IOException {
        // This sends the same payload as saveLannoTix, but to the fetch item save path.
        JSONObject data = new JSONObject();
        // command, currency and language must be non-null here too, because of the case
        // conversion.
        data.put("access_code", lannoTixSettings.getAccessCode());
        data.put("amount", lannoTixSettings.getAmount());
        data.put("command", lannoTixSettings.getCommand().toUpperCase());
        data.put("currency", lannoTixSettings.getCurrency().toUpperCase());
        data.put("customer_email", lannoTixSettings.getCustomerEmail());
        data.put("language", lannoTixSettings.getLanguage().toLowerCase());
        data.put("merchant_identifier", lannoTixSettings.getMerchant_identifier());
        data.put("merchant_reference", lannoTixSettings.getMerchant_reference());
        data.put("sdk_token", lannoTixSettings.getSdkToken());
        data.put("fort_id", lannoTixSettings.getFortId());
        data.put("customer_ip", lannoTixSettings.getCustomerIp());
        data.put("customer_name", lannoTixSettings.getCustomerName());
        data.put("order_id", lannoTixSettings.getOrderId());
        data.put("eci", lannoTixSettings.getEci());
        data.put("expiry_date", lannoTixSettings.getExpiryDate());
        data.put("payment_option", lannoTixSettings.getPaymentOption());
        data.put("payment_url", lannoTixSettings.getPaymentURL());
        data.put("response_code", lannoTixSettings.getResponseCode());
        data.put("response_message", lannoTixSettings.getResponseMessage());
        data.put("return_url", lannoTixSettings.getReturnURL());
        data.put("signature", lannoTixSettings.getSignature());
        data.put("status", lannoTixSettings.getStatus());

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/lannotix/save_fetch/%s", orderId));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }
    public ArrayList<MarketPlaceItem> getCountry() throws RequestException, JSONException, IOException {


        // Loads the public list of supported countries, each parsed as MarketPlaceItem. A success
        // without an array gives an empty list, and a non-success without an ApiResponse error
        // gives null, so callers may see either.
        Request.Builder builder = newRequestBuilder("/api/v1/public/supported_countries");
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getJSONArray();
            ArrayList<MarketPlaceItem> countries = new ArrayList<>();
            if (jsonArray == null) {
                return countries;
            }

            int length = jsonArray.length();
            for(int i = 0;i < length; i++){
                MarketPlaceItem marketPlaceItem = new MarketPlaceItem(jsonArray.getJSONObject(i));
                marketPlaceItem.getMarketPlaceId();
                countries.add(marketPlaceItem);
            }

            return countries;

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получим список стран
     */
    public List<CountryInterItem> getCountryList() throws RequestException, JSONException, IOException {
        // Serves a copy of the static cache when it holds entries, so callers may change the
        // returned list without touching the cache. The server is asked again whenever the cache
        // is null or empty.
        if(cachedCountries != null && cachedCountries.size() > 0){
            return new ArrayList<>(cachedCountries);
        }

        Request.Builder builder = newRequestBuilder("/api/v1/country/list/");
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            ArrayList<CountryInterItem> items = new ArrayList<>();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                CountryInterItem item = new CountryInterItem((array.getJSONObject(i)));
                items.add(item);
            }

            // Only a successful parse replaces the cache, and the caller again gets a copy. Every
            // other outcome, even an ApiResponse error, returns an empty list without throwing.
            cachedCountries = items;

            return new ArrayList<>(items);
        }

        return Collections.emptyList();
    }


    /**
     * Get current user profile
     * Method returning current authenticated user profile
     */
    public User getCustomerProfile() throws RequestException, JSONException, IOException {
        // Passing null to getAccount sends no explicit Authorization header, so the request relies
        // on whatever authentication newRequestBuilder adds.
        return getAccount(null);
    }

    /**
     * Получим расчитываемую страну
     */
    public CountryInterItem getDefaultCountry() throws RequestException, JSONException, IOException {
        // Walks the country list (served from the cache after the first load) and returns the
        // entry whose getSortName matches the stored short name, ignoring case. Only AE, SA and UZ
        // are matched. Any other stored value, a null value, or no matching entry gives null.
        // Example: stored "sa" matches an item whose sort name is "SA".
        List<CountryInterItem> items = getCountryList();
        //Получим короткое название страны из кеша
        String shortName = PreferenceUtils.getCountryShortName();
        //По ней получим из полученного списка из сервера информацию о стране
        for(CountryInterItem item : items){
            if("AE".equalsIgnoreCase(shortName)){
                if("AE".equalsIgnoreCase(item.getSortName())){
                    return item;
                }
            }else if("SA".equalsIgnoreCase(shortName)){
                if("SA".equalsIgnoreCase(item.getSortName())){
                    return item;
                }
            }else if("UZ".equalsIgnoreCase(shortName)){
                if("UZ".equalsIgnoreCase(item.getSortName())){
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * List lowest prices for all courier types of package
     */
    public List<LowestPackageList> getLowestPackageList() throws RequestException, JSONException, IOException {
        // Returns the lowest price per courier type as LowestPackageList items from a top-level
        // array; a success without an array gives an empty list.
        Request.Builder builder = newRequestBuilder("/api/v1/packages/lowest");
        builder.get();
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            List<LowestPackageList> items = new ArrayList<>();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                LowestPackageList item = new LowestPackageList(array.getJSONObject(i));
                items.add(item);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    public List<AddressBook> getSouqAddressBookList() throws RequestException, JSONException, IOException {
        // Returns null with no request unless the user is signed in and the stored market place id
        // equals the public market place id. Both ids are unboxed with intValue, so neither may be
        // null. createOrder applies the same gate.
        if (!isSignedIn() || PreferenceUtils.getMarketPlaceId().intValue() != PreferenceUtils.getPublicMarketPlaceId().intValue()) {
            return null;
        }

        Request.Builder builder = newRequestBuilder("/api/v1/warehouse/address_books");
        builder.get();
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<AddressBook> items = new ArrayList<>();
            JSONObject jsonObject = apiResponse.getData();
            JSONArray array = jsonObject.getJSONArray("list");


            int count = array.length();
            for (int i = 0; i < count; i++) {
                AddressBook item = new AddressBook(array.getJSONObject(i));
                items.add(item);
            }
            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Получим все статусы
     */
    public List<SelectItem> getTransactionCountOrders() throws RequestException, JSONException, IOException {


        // Sends the same TimeUtils date window as getTransactions, so the status counts cover the
        // period those transaction lists use.
        Map<String, Object> query = new HashMap<>();
        query.put("from_date", TimeUtils.getFromDate());
        query.put("to_date", TimeUtils.getToDate());

        Request.Builder builder = newRequestBuilder("/api/v1/customer/cod/status_counts/", query);
        builder.get();
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }
            List<SelectItem> items = new ArrayList<>();

            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject o = array.getJSONObject(i);

                // Each entry becomes a SelectItem whose id holds the count and whose name holds
                // the status. Example: {"count": 3, "cod_status": s} becomes SelectItem(3, s).
                // optLong gives 0 when count is missing.
                SelectItem item = new SelectItem(o.optLong("count"), o.optString("cod_status"));
                items.add(item);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        // A non-success without an ApiResponse error returns null here, while a success without an
        // array returns an empty list.
        return null;
    }


    //Добавим единицы измерения и вариант с весом
    public List<VolumetricWeightItem> getWeightList() throws RequestException, JSONException, IOException {
        // Guests and signed-in users get sample items from different routes. Unlike most methods,
        // the list is read from apiResponse.getJSONObject() rather than getData(). Each entry
        // becomes a VolumetricWeightItem, the type that carries dimensions into the price and
        // order calls.
        Request.Builder builder = newRequestBuilder(isSignedIn() ? "/api/v1/sample_items"
                : "/api/v1/public/sample_items");
        builder.get();
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject dataObject = apiResponse.getJSONObject();
            JSONArray array = dataObject.getJSONArray("list");
            int length = array.length();
            List<VolumetricWeightItem> weightItems = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                weightItems.add(new VolumetricWeightItem(item));
            }
            return weightItems;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();

    }
    /**
     * Получим данные поддержки
     */
    public ContactWing getWingPhoneNumber() throws RequestException, JSONException, IOException {
        Request.Builder builder = newRequestBuilder("/api/v1/contact_us");
        builder.get();
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Copies email, phone and address from data into a new ContactWing. Missing keys
            // become empty strings through optString.
            ContactWing contactWing = new ContactWing();
            contactWing.setEmail(data.optString("email"));
            contactWing.setPhoneNumber(data.optString("phone"));
            contactWing.setAddress(data.optString("address"));

            return contactWing;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }
    /**
     * Activate recipient account and return its profile with the session token
     */
    public User activateRecipient(final User u) throws CustomerNotFoundException, RequestException, JSONException, IOException {
        Request.Builder builder = newRequestBuilder("/api/v1/recipient/activate");
        // Sends the recipient's login, password, names, customer id and email with remember_me
        // true. A null value makes put drop that key.
        JSONObject data = new JSONObject();
        data.put("username", u.getLogin());
        data.put("password", u.getPassword());
        data.put("remember_me", true);
        data.put("first_name", u.getFirstName());
        data.put("last_name", u.getLastName());
        data.put("customer_id", u.getCustomerId());
        data.put("email", u.getEmail());

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        // Only the HTTP status gates this block; the ApiResponse status then picks the outcome. A
        // fail status with a user object throws CustomerNotFoundException carrying that user and
        // the id_token read directly from data. A success loads the account with the new token and
        // returns it with that token as session id. Every other combination returns null.
        if (response.isSuccessful()) {
            JSONObject object = apiResponse.getData();
            if (apiResponse.isFail()) {
                if (object.has("user")) {
                    JSONObject user = object.optJSONObject("user");
                    User customer = new User(user);
                    customer.setSessionId(object.optString("id_token"));

                    throw new CustomerNotFoundException(customer);
                }
            } else if (apiResponse.isSuccess()) {

                String token = object.optString("id_token");
                //user token
                User user = getAccount(token);
                // getAccount gives null only when the account call fails without an ApiResponse
                // error; activation then returns null as well.
                if (user != null) {
                    user.setSessionId(token);

                    return user;
                }
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Save order feedback
     *
     * @param id   Order ID
     */
    public Boolean saveCustomerFeedback(FeedBackItem item, Long id) throws RequestException, JSONException, IOException {
        // The order id goes both into the path and into the body, and rating_type is fixed to
        // customer_feedback. saveReview posts to a separate route with type customer_review.
        JSONObject data = new JSONObject();
        data.put("score", item.getScore());
        data.put("note", item.getComment());
        data.put("order_id", id);
        data.put("rating_type", "customer_feedback");

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/%s/save_customer_feedback", id));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Never returns false. An HTTP success gives true, an ApiResponse error throws with its
     * message, and every other failure throws RequestException with the fixed message Bad request.
     * putOpt leaves out null passwords.
     */
    public Boolean changePassword(String oldPassword, String newPassword) throws RequestException, JSONException, IOException {
        JSONObject data = new JSONObject();

        data.putOpt("password", newPassword);
        data.putOpt("current_password", oldPassword);

        Request.Builder builder = newRequestBuilder("/api/v1/account/change_password");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            return true;
        }
        // ApiResponse is built only after the success check, so the body is read only on the
        // failure path.
        ApiResponse apiResponse = new ApiResponse(response);
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        throw new RequestException("Bad request", response.code());
    }

    public User registerCustomer(final User u) throws CustomerNotFoundException, RequestException, JSONException, IOException {
        // The email is sent as username. Unlike authenticate, both outcomes below fetch
        // marketplace settings with the new token before returning or throwing. A registration
        // therefore makes two requests in the fail case and three in the success case.
        JSONObject data = new JSONObject();
        data.putOpt("username", u.getEmail());
        data.putOpt("first_name", u.getFirstName());
        data.putOpt("last_name", u.getLastName());
        data.putOpt("phone", u.getPhone());
        data.putOpt("password", u.getPassword());

        Request.Builder builder = newRequestBuilder("/api/v1/customer/register");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject object = apiResponse.getData();
            if (apiResponse.isFail()) {
                if (object.has("user")) {
                    JSONObject user = object.optJSONObject("user");
                    User customer = new User(user);
                    // In the fail case the token sits in a nested token object, while the success
                    // case reads id_token straight from data. The nested object must be present
                    // here, or optString is called on null.
                    JSONObject token = object.optJSONObject("token");
                    String sessionID = token.optString("id_token");
                    SettingsItem items = getMarketplaceSettings(sessionID);
                    customer.setSettingsItem(items);
                    customer.setSessionId(sessionID);

                    throw new CustomerNotFoundException(customer);
                }
            } else if (apiResponse.isSuccess()) {

                String token = object.optString("id_token");
                //user token
                User user = getAccount(token);
                if (user != null) {
                    // Settings and session token are attached to the loaded account, so the caller
                    // gets a User ready to store without another request.
                    SettingsItem items = getMarketplaceSettings(token);
                    user.setSettingsItem(items);
                    user.setSessionId(token);

                    return user;
                }
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }


    public JSONObject buildAddressBookJson(AddressBook addressBook) throws JSONException {
        // Serialises an address for saveAddressBook. The id is written only when present, so a new
        // entry goes out without one, and null getters drop their keys. Unlike buildAddressJson,
        // it adds the pickup flag but writes no code fields and no email, and address_type has no
        // fallback.
        JSONObject jsonObject = new JSONObject();
        if(addressBook.getId() != null){
            jsonObject.put("id",addressBook.getId());
        }
        jsonObject.put("name", addressBook.getName());
        jsonObject.put("address_type", addressBook.getAddressType());
        jsonObject.put("apartment", addressBook.getApartment());
        jsonObject.put("building", addressBook.getBuiding());
        jsonObject.put("street", addressBook.getStreetName());
        jsonObject.put("landmark", addressBook.getLandmark());
        jsonObject.put("pickup", addressBook.getPickup());
        jsonObject.put("lat", addressBook.getLat());
        jsonObject.put("lon", addressBook.getLon());

        jsonObject.put("phone", addressBook.getPhone());
        jsonObject.put("phone_code", addressBook.getPhoneCode());
        jsonObject.put("phone_without_code", addressBook.getPhoneWithoutCode());

        JSONObject country = new JSONObject();
        // All three nested objects, country, city and neighborhood, include their id only when
        // getCityId() is non-null; otherwise each carries just its name.
        if (addressBook.getCityId() != null) {
            country.put("id", addressBook.getCountryId());
            country.put("name", addressBook.getCountryName());
        } else {
            country.put("name", addressBook.getCountryName());
        }

        jsonObject.put("country", country);

        JSONObject city = new JSONObject();
        if (addressBook.getCityId() != null) {
            city.put("id", addressBook.getCityId());
            city.put("name", addressBook.getCityName());
        } else {
            city.put("name", addressBook.getCityName());
        }

        jsonObject.put("city", city);

        JSONObject neighborhood = new JSONObject();
        if (addressBook.getCityId() != null) {
            neighborhood.put("id", addressBook.getNeighborhoodId());
            neighborhood.put("name", addressBook.getRegionName());
        } else {
            neighborhood.put("name", addressBook.getRegionName());
        }

        jsonObject.put("neighborhood", neighborhood);

        return jsonObject;

    }

    /**
     * Update fetch item status
     * PUT api/v1/customer/order/<order id>/fetch_item/status_update
     */
    public boolean updateFetchItemStatus(Long orderId, String status) throws RequestException, JSONException, IOException {
        // reason and note are sent as empty strings, and status as given; putOpt drops a null
        // status. The body goes with PUT. The result is false for any failure, and no
        // RequestException is thrown even on an ApiResponse error.
        JSONObject data = new JSONObject();
        data.putOpt("reason", "");
        data.putOpt("note", "");
        data.putOpt("status", status);

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/%s/fetch_item/status_update", orderId));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.put(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        return response.isSuccessful() && apiResponse.isSuccess();
    }

    /**
     * Save Addressbook
     * POST api/v2/customer/address_books
     */
    public Boolean saveAddressBook(AddressBook addressBook) throws RequestException, JSONException, IOException {

        // POSTs the body from buildAddressBookJson to the route that getAddressBooks reads with
        // GET. Success needs both the HTTP status and the ApiResponse status.
        Request.Builder builder = newRequestBuilder("/api/v2/customer/address_books");

        JSONObject data = buildAddressBookJson(addressBook);

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    public Boolean updateOrderStatus(Long id, OrderStatus orderStatus) throws RequestException, JSONException, IOException {

        // The new status travels as a query parameter on a PUT with an empty JSON body. Success is
        // decided by the HTTP status alone, without checking the ApiResponse status.
        Map<String, Object> query = new HashMap<>();
        query.put("status", orderStatus.getValue());

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/%s/status", id),query);

        RequestBody requestBody = RequestBody.create(jsonMediaType, "");
        builder.put(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    public Order createOrder(Order order) throws CutOffTimeException, RequestException, JSONException, IOException {

        // Returns null with no request unless signed in and the stored market place id equals the
        // public one; both ids must be non-null. Otherwise the order is serialised field by field
        // into the v1 create body.
        if (!isSignedIn()
                || PreferenceUtils.getMarketPlaceId().intValue() != PreferenceUtils.getPublicMarketPlaceId().intValue()) {
            return null;
        }

        JSONObject data = new JSONObject();
        // getNewPackageItem wins over getPackage when both are set. With neither, no package key
        // is sent.
        if(order.getNewPackageItem() != null){
            JSONObject aPackage = new JSONObject();
            aPackage.put("id", order.getNewPackageItem().getId());
            data.put("package", aPackage);
        }else if (order.getPackage() != null) {
            JSONObject aPackage = new JSONObject();
            aPackage.put("id", order.getPackage().getId());
            data.put("package", aPackage);
        }

        data.put("force_create", order.isForceCreate());
        data.put("note", order.getNote());
        data.put("pickup_time_now", order.isPickupTimeNow());
        // pickup_time is sent only for a scheduled pickup. When pickup_time_now is true,
        // getPickUpTime is not read.
        if (!order.isPickupTimeNow()) {
            data.put("pickup_time", TimeUtils.formatDateTime(order.getPickUpTime()));
        }
        data.put("fragile", order.isFragile());

        JSONArray locationsArray = new JSONArray();


        // Both places must be non-null. Their pickup flags are set on the order's own objects, so
        // the order changes even if the request later fails.
        order.getPickUpPlace().setIsPickup(true);
        order.getDropOffPlace().setIsPickup(false);

        Place placeFrom = order.getPickUpPlace();
        placeFrom.setIsPickup(true);
        locationsArray.put(placeFrom.toJson());
        // An unknown drop-off location is sent with latitude and longitude -1, overwriting the
        // coordinates stored in the order's place.
        if (order.getDropOffPlace().isLocationUnknown()) {
            Place dropPlace = order.getDropOffPlace();
            dropPlace.setLatitude(-1);
            dropPlace.setLongitude(-1);
            dropPlace.setIsPickup(false);

        }
        locationsArray.put((order.getDropOffPlace().toJson()));
        data.put("locations", locationsArray);

        if(order.getPromoCod() != null){
            data.put("promo",order.getPromoCod().toJson());
        }

        JSONArray chargeItemsArray = new JSONArray();
        // charge_items collects extra charges: a cod line when the COD amount is positive, and a
        // zero service_custom line for CREDIT_BALANCE payments. Example: COD 150 with
        // CREDIT_BALANCE gives [cod x1 at 150, service_custom x1 at 0]. COD 0 with any other
        // payment type gives an empty array, which is still sent.
        if (order.getCodAmount() > 0) {
            JSONObject chargeItem = new JSONObject();
            chargeItem.put("charge_type", "cod");
            chargeItem.put("quantity", 1);
            chargeItem.put("charge", order.getCodAmount());
            chargeItemsArray.put(chargeItem);
        }

        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            JSONObject chargeItem = new JSONObject();
            chargeItem.put("charge_type", "service_custom");
            chargeItem.put("quantity", 1);
            chargeItem.put("charge", 0);
            chargeItemsArray.put(chargeItem);
        }

        data.put("charge_items", chargeItemsArray);

        // Attachment ids are sent only when the list is non-null and non-empty; otherwise the
        // attachments key is absent.
        if (order.getAttachments() != null && order.getAttachments().size() > 0) {
            JSONArray attachmentsArray = new JSONArray();
            for (Long id : order.getAttachments()) {
                attachmentsArray.put(id);
            }
            data.put("attachments", attachmentsArray);
        }

        // payer is written only when a payment type is set. PAYPAL and CREDIT_CARD always make the
        // sender the payer, whatever getPayerType holds. Other types use getPayerType and fall
        // back to the sender when it is null.
        if (order.getPaymentType() != null) {
            data.put("payment_type", order.getPaymentType().getValue());
            if(order.getPaymentType().equals(PaymentType.PAYPAL)
                    || order.getPaymentType().equals(PaymentType.CREDIT_CARD)){
                data.put("payer", PaymentDoneByType.SENDER.getValue());
            }else if (order.getPayerType() != null) {
                data.put("payer", order.getPayerType().getValue());
            } else {
                data.put("payer", PaymentDoneByType.SENDER.getValue());
            }
        }

        // A missing recipient_not_available choice falls back to LEAVE_CONCIERGE, so the key is
        // always present in the body.
        if (order.getRecipient_not_available() != null) {
            data.put("recipient_not_available", order.getRecipient_not_available().getJsonValue());
        } else {
            data.put("recipient_not_available", RecipientDropDownEnum.LEAVE_CONCIERGE.getJsonValue());
        }

        // A timeslot counts only when its id is positive. A null or 0 id sends neither the id nor
        // its estimated time; otherwise the time is formatted by TimeUtils.formatDateTime.
        if (order.getPickupTimeslotId() != null && order.getPickupTimeslotId() > 0) {
            data.put("pickup_timeslot_id", order.getPickupTimeslotId());
            data.put("estimated_pickup_time", TimeUtils.formatDateTime(order.getEstimatedPickupTime()));
        }

        if (order.getDeliveryTimeslotId() != null && order.getDeliveryTimeslotId() > 0) {
            data.put("delivery_timeslot_id", order.getDeliveryTimeslotId());
            data.put("estimated_delivery_time", TimeUtils.formatDateTime(order.getEstimatedDeliveryTime()));
        }

        //Обработка fetch item
        if (order.getFetchItem() != null) {
            // fetch_item is added only when the order has one and its toJson returns an object.
            JSONObject item = order.getFetchItem().toJson();
            if (item != null) {
                data.put("fetch_item", item);
            }
        }

        if(order.getReferenceId() != null) {
            data.put("reference_id", order.getReferenceId());
        }

        Request.Builder builder = newRequestBuilder("/api/v1/customer/order");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject resultData = apiResponse.getData();
            // On success the order is updated in place with the server id (0 when absent, through
            // optLong) and payment_url ("" when absent), and the same object is returned.
            order.setId(resultData.optLong("id"));

            order.setPayPalUrl(resultData.optString("payment_url"));

            return order;
        } else if (apiResponse.isError()) {
            // An ApiResponse error whose code is package is raised as CutOffTimeException; every
            // other error becomes RequestException. createPackageOrder maps errors the same way.
            if ("package".equals(apiResponse.getCode())) {
                throw new CutOffTimeException(apiResponse.getMessage());
            }
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }


    public boolean updateCustomerProfile(User u) throws RequestException, JSONException, IOException {

        JSONObject data = new JSONObject();
        // putOpt skips nulls, so only fields with values are sent with PUT. Returns false on any
        // failure rather than throwing.
        data.putOpt("first_name", u.getFirstName());
        data.putOpt("last_name", u.getLastName());
        data.putOpt("email", u.getEmail());
        data.putOpt("phone", u.getPhone());

        Request.Builder builder = newRequestBuilder("/api/v1/customer/update");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.put(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        return response.isSuccessful() && apiResponse.isSuccess();
    }

    public OrderNew createPackageOrder(OrderNew orderItem) throws CutOffTimeException, RequestException, JSONException, IOException {
        // The gate differs from createOrder. A signed-in session is required, but the market place
        // id check applies only when PreferenceUtils.isPublic() is true; a non-public session
        // passes whatever its ids are.
        if (!isSignedIn()) {
            return null;
        } else if (PreferenceUtils.isPublic() && PreferenceUtils.getMarketPlaceId().intValue()
                != PreferenceUtils.getPublicMarketPlaceId().intValue()) {
            return null;
        }

        JSONObject data = new JSONObject();

        // Sender and recipient go as nested objects from buildAddressJson; either one is left out
        // when null.
        if (orderItem.getSenderAddres() != null) {
            data.put("sender_data", buildAddressJson(orderItem.getSenderAddres()));
        }

        if (orderItem.getRecipientAddress() != null) {
            JSONObject recipientData = buildAddressJson(orderItem.getRecipientAddress());
            data.put("recipient_data", recipientData);
        }

        // Photos are sent as a plain string array, and only when the list is non-null and
        // non-empty.
        if(orderItem.getPhotos() != null && !orderItem.getPhotos().isEmpty()){
            JSONArray array = new JSONArray();
            for(String photo : orderItem.getPhotos()){
                array.put(photo);
            }
            data.put("photos",array);
        }

        // Dimensions nest under a dimensions object, using the same getter choice as the price
        // queries: InSM getters when getMetric is true, InIN otherwise. The keys are the query
        // keys of getStartingFromPackagePrices without the dimensions. prefix.
        if(orderItem.getVolumetricWeightItem() != null) {
            JSONObject dimensionsObject = new JSONObject();
            VolumetricWeightItem item = orderItem.getVolumetricWeightItem();
            dimensionsObject.put("unit", item.getMeasure());
            dimensionsObject.put("length", item.getMetric() ? item.getLengthInSM() : item.getLengthInIN());
            dimensionsObject.put("height", item.getMetric() ? item.getHeightInSM() : item.getHeightInIN());
            dimensionsObject.put("width", item.getMetric() ? item.getWidthInSM() : item.getWidthInIN());
            dimensionsObject.put("weight", item.getSelectedWeight());
            data.put("dimensions", dimensionsObject);
        }

        if (orderItem.getRecipient_not_available() != null) {
            data.put("recipient_not_available", orderItem.getRecipient_not_available().getJsonValue());
        } else {
            data.put("recipient_not_available", RecipientDropDownEnum.LEAVE_CONCIERGE.getJsonValue());
        }

        // package_type is written only when getNewPackageItem is non-null, but its ids come from
        // getCourierPackageItem and its getOrderPrice, which must then both be non-null.
        if (orderItem.getNewPackageItem() != null) {
            JSONObject packageObject = new JSONObject();
            packageObject.put("id", orderItem.getCourierPackageItem().getId());
            JSONObject packagePriceObject = new JSONObject();
            packagePriceObject.put("id", orderItem.getCourierPackageItem().getOrderPrice().getId());
            packageObject.put("package_price", packagePriceObject);
            data.put("package_type", packageObject);
        }

        // Same payer rule as createOrder: PAYPAL and CREDIT_CARD force the sender, other types use
        // getPayerType with the sender as fallback.
        if (orderItem.getPaymentType() != null) {
            data.put("payment_type", orderItem.getPaymentType().getValue());
            if(orderItem.getPaymentType().equals(PaymentType.PAYPAL)
                    || orderItem.getPaymentType().equals(PaymentType.CREDIT_CARD)){
                data.put("payer", PaymentDoneByType.SENDER.getValue());
            }else if (orderItem.getPayerType() != null) {
                data.put("payer", orderItem.getPayerType().getValue());
            } else {
                data.put("payer", PaymentDoneByType.SENDER.getValue());
            }
        }

        // Same charge items as createOrder: a cod line for a positive COD amount and a zero
        // service_custom line for CREDIT_BALANCE.
        JSONArray chargeItemsArray = new JSONArray();
        if (orderItem.getCodAmount() > 0) {
            JSONObject chargeItem = new JSONObject();
            chargeItem.put("charge_type", "cod");
            chargeItem.put("quantity", 1);
            chargeItem.put("charge", orderItem.getCodAmount());
            chargeItemsArray.put(chargeItem);
        }

        if (PaymentType.CREDIT_BALANCE.equals(orderItem.getPaymentType())) {
            JSONObject chargeItem = new JSONObject();
            chargeItem.put("charge_type", "service_custom");
            chargeItem.put("quantity", 1);
            chargeItem.put("charge", 0);
            chargeItemsArray.put(chargeItem);
        }

        data.put("charge_items", chargeItemsArray);


        data.put("note", orderItem.getNote());

        data.put("force_create", orderItem.isForceCreate());

        data.put("fragile", orderItem.isFragile());

        // Only the promo code string is sent here, while createOrder sends the whole promo object
        // through toJson.
        if (orderItem.getPromoCod() != null) {
            data.put("promo_code", orderItem.getPromoCod().getCode());
        }



        // Same positive-id rule as createOrder, but the v2 body uses availability id and time keys
        // for pickup and drop-off.
        if (orderItem.getPickupTimeslotId() != null && orderItem.getPickupTimeslotId() > 0) {
            data.put("pickup_timeslot_availability_id", orderItem.getPickupTimeslotId());
            data.put("pickup_timeslot_time", TimeUtils.formatDateTime(orderItem.getEstimatedPickupTime()));
        }

        if (orderItem.getDeliveryTimeslotId() != null && orderItem.getDeliveryTimeslotId() > 0) {
            data.put("drop_off_timeslot_availability_id", orderItem.getDeliveryTimeslotId());
            data.put("drop_off_timeslot_time", TimeUtils.formatDateTime(orderItem.getEstimatedDeliveryTime()));
        }
        data.put("parcel_value", orderItem.getItemValue());

        if(orderItem.getReferenceId() != null) {
            data.put("reference_id", orderItem.getReferenceId());
        }

        // piece_count is sent only when it is set and positive; 0 or null leaves the key out.
        if ((orderItem.getPieceCount() != null) && (orderItem.getPieceCount() > 0)) {
            data.put("piece_count", orderItem.getPieceCount());
        }

        data.put("driver_id",null);

        Request.Builder builder = newRequestBuilder("/api/v2/customer/order");


        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        // Success handling matches createOrder: the id and payment_url are written into the passed
        // object, which is returned.
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject resultData = apiResponse.getData();
            orderItem.setId(resultData.optLong("id"));

            orderItem.setPayPalUrl(resultData.optString("payment_url"));

            return orderItem;
        } else if (apiResponse.isError()) {
            if ("package".equals(apiResponse.getCode())) {
                throw new CutOffTimeException(apiResponse.getMessage());
            }
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public Boolean updatePushLogStatus(long pushLogId, String status) throws RequestException, JSONException, IOException {

        // PUTs the new status for one push log entry. Returns true on full success, throws
        // RequestException on an ApiResponse error, and returns false otherwise.
        JSONObject data = new JSONObject();
        data.put("status", status);

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/push_log/%s", pushLogId));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.put(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    public String getOrderPayment(Order order, PaymentType paymentType) throws RequestException, JSONException, IOException {

        // Requests a payment of the given type on an existing order and returns the payload read
        // by apiResponse.getString(). getOrderNewPayment calls the same route for an OrderNew.
        JSONObject data = new JSONObject();
        data.put("payment_type", paymentType.getValue());

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/order/%s/order-payment", order.getId()));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
           return apiResponse.getString();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public Boolean saveSettings(SettingsDto settingsDto) throws IOException {
        // Gson serialises the whole DTO, so its field names, or their Gson annotations, become the
        // JSON keys. Only the HTTP status counts, and the response is closed because its body is
        // not read.
        Gson gson = new Gson();
        String json = gson.toJson(settingsDto);

        Request.Builder builder = newRequestBuilder("/api/v1/customer/settings");

        RequestBody requestBody = RequestBody.create(jsonMediaType, json);
        builder.put(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        boolean saved = response.isSuccessful();
        response.close();
        return saved;
    }

    public String getOrderNewPayment(OrderNew order, PaymentType paymentType) throws RequestException, JSONException, IOException {

        JSONObject data = new JSONObject();
        // Same request and result as getOrderPayment; only the order type differs, and order must
        // be non-null for its id.
        data.put("payment_type", paymentType.getValue());

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/order/%s/order-payment", order.getId()));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getString();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }



    public FileUploadData uploadFile(File file) throws RequestException, JSONException, IOException {

        Request.Builder builder = newRequestBuilder("/api/v1/file/upload");
        // Sends a multipart form with a fixed title part and the file as uploadFile, typed with
        // jpegMediaType whatever the file's real format.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        multipartBuilder.addFormDataPart("title", "Square Logo");

        multipartBuilder.addFormDataPart("uploadFile", file.getName(),
                RequestBody.create(jpegMediaType, file));

        RequestBody requestBody = multipartBuilder.build();
        builder.post(requestBody);
        // Request.Builder.header replaces any existing Accept value, so this wins over one set by
        // newRequestBuilder.
        builder.header("Accept", "*/*");

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // On success the data object becomes FileUploadData; errors follow the usual
            // RequestException or null pattern.
            FileUploadData fileId = new FileUploadData(data);

            return fileId;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public Review saveReview(Review review) throws RequestException, JSONException, IOException {

        JSONObject data = new JSONObject();
        // The id is sent only when the review already has one. The same check below picks the HTTP
        // method: POST for a new review, PUT for an existing one, both to the order's review
        // route.
        if(review.getId() != null) {
            data.putOpt("id", review.getId());
        }
        data.putOpt("note", review.getComment());
        data.putOpt("order_id", review.getOrderId());
        data.putOpt("star", review.getStar());
        data.putOpt("type", "customer_review");

        Request.Builder builder = newRequestBuilder(String.format("/api/v1/order/%s/review", review.getOrderId()));

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());

        Request request;
        if (review.getId() == null) {
            builder.post(requestBody);
            request = builder.build();

        } else {
            builder.put(requestBody);
            request = builder.build();

        }

        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        // Any HTTP success returns the same review object without parsing the server's body, so
        // the caller's review keeps whatever id it had.
        if (response.isSuccessful()) {

            return review;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public PromoCod checkPromoCode(String promoCode, Order order) throws  RequestException, JSONException, IOException {

        // order.getNewPackageItem() must be non-null. Only the pickup place is sent in locations,
        // and its pickup flag is set to false on the order's own object before serialising.
        JSONObject data = new JSONObject();
        data.put("code", promoCode);
        data.put("package_id", order.getNewPackageItem().getId());

        JSONArray locationsArray = new JSONArray();

        order.getPickUpPlace().setIsPickup(false);
        locationsArray.put(order.getPickUpPlace().toJson());

        data.put("locations", locationsArray);

        // Signed-in sessions post to the customer promo route, guests to the public one. On full
        // success data is parsed into PromoCod.
        Request.Builder builder = newRequestBuilder(isSignedIn() ? "/api/v1/customer/promo" : "/api/v1/public/promo");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);


        if (response.isSuccessful() && apiResponse.isSuccess()) {
          return new PromoCod(apiResponse.getData());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public boolean verifyCode(String smsCode, final String token) throws JSONException, IOException {
        // Posts the SMS code to the verify route that isSessionValid calls with GET. The body is
        // read once as a string. The result is true only when the call succeeds and its JSON
        // status equals success; && keeps the body from being parsed on failure. A success body
        // that is not a JSON object, or lacks status, throws JSONException.
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(token)) {
            headers = new HashMap<String, String>() {{
                put("Authorization", "Bearer " + token);
            }};
        }
        JSONObject data = new JSONObject();
        data.putOpt("value", smsCode);

        Request.Builder builder = newRequestBuilder("/api/v1/user/verify", null, headers);

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ResponseBody bodyO = response.body();
        String bodyR = bodyO.string();

        if (response.isSuccessful() && new JSONObject(bodyR).getString("status").equals("success")) {
            bodyO.close();

            return true;
        } else {
            bodyO.close();
            return false;
        }
    }

    public String authenticateFacebook(String token) throws RequestException, JSONException, IOException {

        // Exchanges an access token from a third-party login for a session token. On HTTP success
        // it returns id_token from data: "" when the key is missing, null when there is no data
        // object. ApiResponse errors become RequestException, and other failures return null.
        JSONObject data = new JSONObject();
        data.putOpt("access_token", token);

        Request.Builder builder = newRequestBuilder("/api/v1/customer/facebook/authenticate");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful()) {
            String sessionID = null;
            JSONObject object = apiResponse.getData();
            if (object != null) {
                sessionID = object.optString("id_token");
            }

            return sessionID;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public PageIterator<AddressBook> getAddressBooks(int page, Boolean shortName, String search) throws RequestException, JSONException, IOException {
        // shortName must be non-null. When true, country_id from PreferenceUtils.getUserCountry()
        // is added to the query. search is always put, even when null. Returns one page with items
        // from data.list and the count from data.total.
        PageIterator<AddressBook> data = newPageIterator();

        Map<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("search", search);
        if (shortName) {
            query.put("country_id", PreferenceUtils.getUserCountry().getCountryId());
        }
        
        Request.Builder builder = newRequestBuilder("/api/v2/customer/address_books", query);
        builder.get();
        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<AddressBook> items = new ArrayList<>();
            JSONObject jsonObject = apiResponse.getData();
            JSONArray array = jsonObject.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                AddressBook item = new AddressBook(array.getJSONObject(i));

                items.add(item);
            }

            data.setItems(items);
            data.setTotal(jsonObject.getInt("total"));
            return data;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public String getAirwaybill(Long id) throws RequestException, JSONException, IOException {

        // Same shape as getInternationalInvoice on the order's air waybill route: returns
        // data.value, "" when absent.
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/%s/airwaybill", id));
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();

            return data.optString("value");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    public String authenticate(String login, String password) throws CustomerNotFoundException, RequestException, JSONException, IOException {

        // Only an HTTP success is examined. A fail status with a user throws
        // CustomerNotFoundException carrying the user and the id_token from the nested token
        // object. A success returns id_token. Every HTTP failure, even one with an ApiResponse
        // error, returns null instead of throwing.
        JSONObject data = new JSONObject();
        data.putOpt("username", login);
        data.putOpt("password", password);
        data.putOpt("remember_me", true);

        Request.Builder builder = newRequestBuilder("/api/v1/customer/authenticate");

        RequestBody requestBody = RequestBody.create(jsonMediaType, data.toString());
        builder.post(requestBody);

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful()) {
            JSONObject object = apiResponse.getData();
            if (apiResponse.isFail()) {
                if (object.has("user")) {
                    JSONObject user = object.optJSONObject("user");
                    User customer = new User(user);
                    JSONObject jObjectToken = object.optJSONObject("token");
                    String sesionId = jObjectToken.optString("id_token");
                    customer.setSessionId(sesionId);

                    throw new CustomerNotFoundException(customer);
                }
            } else if (apiResponse.isSuccess()) {

                return object.optString("id_token");
            }
        }

        return null;
    }


    public VolumetricWeightItem getChargeableWeight(VolumetricWeightItem item) throws JSONException, IOException {
        // A null item returns null. The query carries the size set selected by getMetric, unit
        // METRIC or IMPERIAL to match, the domestic flag, and the actual weight from the matching
        // getter.
        if (item == null) {
            return null;
        }
        Map<String, Object> query = new HashMap<>();
        if(item.getMetric()){
            query.put("width", item.getWidthInSM());
            query.put("height", item.getHeightInSM());
            query.put("length", item.getLengthInSM());
            query.put("unit", "METRIC");
            query.put("domestic",item.isDomestic());
            query.put("weight", item.getActualWeightSM());
        }else{
            query.put("width", item.getWidthInIN());
            query.put("height",item.getHeightInIN());
            query.put("length",item.getLengthInIN());
            query.put("unit", "IMPERIAL");
            query.put("domestic",item.isDomestic());
            query.put("weight",item.getActualWeightIN());
        }

       Request.Builder builder = newRequestBuilder(isSignedIn() ? "/api/v2/packages/chargeable_weight"
                : "/api/v2/public/packages/chargeable_weight", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();

        // Skips ApiResponse and parses the raw body; OkHttp's string() reads and closes it. A
        // non-null data value is read as a double and stored as the volumetric weight in the
        // matching unit, changing the caller's item, which is then returned. A null or missing
        // data leaves the item unchanged but still returns it. An HTTP failure closes the response
        // and returns null.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            String responseBodyS = responseBody.string();

            JSONObject o = new JSONObject(responseBodyS);
            if(!o.isNull("data")){
                double weight = o.optDouble("data");
                if(item.getMetric()){
                    item.setWeightVolumetricSM(weight);
                }else{
                    item.setWeightVolumetricIN(weight);
                }
            }

            return item;
        }
        response.close();
        return null;
    }

    /**
     * Returns the list of cities.
     */
    public List<SelectItem> getCities(Long countryId) throws RequestException, JSONException, IOException {
        Map<String, Object> query = new HashMap<>();
        // Sends the country id and maps each top-level array entry through setAddresData; a
        // success without an array yields an empty list.
        query.put("country_id", countryId);

        Request.Builder builder = newRequestBuilder("/api/v2/cities", query);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray array = apiResponse.getJSONArray();
            if (array == null) {
                return Collections.emptyList();
            }

            int count = array.length();

            List<SelectItem> items = new ArrayList<SelectItem>();
            for (int i = 0; i < count; i++) {
                SelectItem item = setAddresData((array.getJSONObject(i)));
                items.add(item);
            }

            return items;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    public List<CourierPackageItem> getCourierPackagePrices(AddressBook fromAb,
                                                            AddressBook toAb,
                                                            VolumetricWeightItem item,
                                                            String courierType) throws RequestException, JSONException, IOException {
        // courierType must be non-null and is upper-cased before use. The query is the one
        // getStartingFromPackagePrices builds, plus the caller's courier type, with no override
        // from address flags.
        String courierType_ = courierType.toUpperCase();

        Map<String, Object> query = new HashMap<>();
        query.put("dimensions.unit", item.getMeasure());
        query.put("dimensions.length", item.getMetric() ? item.getLengthInSM() : item.getLengthInIN());
        query.put("dimensions.height", item.getMetric() ? item.getHeightInSM() : item.getHeightInIN());
        query.put("dimensions.width", item.getMetric() ? item.getWidthInSM() : item.getWidthInIN());
        query.put("dimensions.weight", item.getSelectedWeight());
        query.put("from_latitude", fromAb.getLat());
        query.put("from_longitude", fromAb.getLon());
        query.put("to_latitude", toAb.getLat());
        query.put("to_longitude", toAb.getLon());
        query.put("from_country_id", fromAb.getCountryId());
        query.put("to_country_id", toAb.getCountryId());

        query.put("courier_type", courierType_);

        Request.Builder builder = newRequestBuilder(isSignedIn() ? "/api/v2/packages/prices/"
                : "//api/v2/public/packages/prices/", query);
        builder.get();
        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {

            JSONObject dataO = apiResponse.getData();

            // Each entry of data.list becomes a CourierPackageItem. That type's getOrderPrice is
            // what validatePromo and createPackageOrder read as the chosen price.
            JSONArray array = dataO.getJSONArray("list");

            int length = array.length();

            List<CourierPackageItem> courierPackageList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                CourierPackageItem courierPackageItem = new CourierPackageItem(array.getJSONObject(i));
                courierPackageList.add(courierPackageItem);
            }

            return courierPackageList;

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    public Boolean isFeedbackPending(Long orderId) throws RequestException, JSONException, IOException {

        // Returns false only when the feedback route answers with success on both the HTTP and
        // ApiResponse levels. Any failure, an ApiResponse error included, returns true and is
        // never thrown.
        Request.Builder builder = newRequestBuilder(String.format("/api/v1/customer/order/%s/customer_feedback", orderId));
        builder.get();

        Request request = builder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        return !response.isSuccessful() || !apiResponse.isSuccess();
    }

    public User getAccount(final String token) throws RequestException, JSONException, IOException {
        // With a token, the request carries it as a Bearer header, so callers can load the account
        // for a token not yet stored. Without one it goes out as newRequestBuilder builds it.
        // Success is judged by the HTTP status alone, and data is parsed into User. An ApiResponse
        // error throws RequestException; anything else gives null.
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(token)) {
            headers = new HashMap<String, String>() {{
                put("Authorization", "Bearer " + token);
            }};
        }
        Request.Builder builder = newRequestBuilder("/api/v1/customer/account", null, headers);
        builder.get();

        Request request = builder.build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = apiResponse.getData();
            return new User(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }



}

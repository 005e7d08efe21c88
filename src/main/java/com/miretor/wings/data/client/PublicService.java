/*
 * Wraps public and customer REST endpoints for lookups, Facebook sign-in, order updates and device
 * reporting. Each method builds its request through the inherited newRequestBuilder and runs it
 * with a blocking execute() on the client from getHttpClient, so calls must stay off Android's
 * main thread. The response is then wrapped in ApiResponse. Most methods return parsed data only
 * when both the HTTP status and the wrapper report success. They throw RequestException, carrying
 * the wrapper message and HTTP code, when the wrapper reports an error, and otherwise return
 * false, null or an empty list. The order location and address updates judge success by HTTP
 * status alone, and the password reset only returns a boolean.
 */
package com.miretor.wings.data.client;

import java.io.IOException;

import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.data.AppVersion;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.User;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicService extends WingService {
    public PublicService(OkHttpClient httpClient) {
        super(httpClient);
    }

    public Boolean getCountryList() throws RequestException, JSONException, IOException {
        final String path = "/api/v1/public/supported_countries";

        Request.Builder builder = newRequestBuilder(path);

        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        // A non-2xx status whose wrapper is not an error falls through to false rather than
        // throwing.
        if (response.isSuccessful() && wrapper.isSuccess()) {
            wrapper.getData();
            return true;
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Asks the references endpoint for entries under gparent_code "customer" and parent_code
     * "source", sent as query parameters, and turns each element of data.list into a SelectItem in
     * server order.
     */
    public List<SelectItem> getSurveySourceList() throws RequestException, JSONException, IOException {
        final String path = "/api/v1/references";

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("gparent_code", "customer");
        parameters.put("parent_code", "source");
        Request.Builder builder = newRequestBuilder(path, parameters);

        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            final JSONObject data = wrapper.getData();
            // Android's org.json getJSONArray throws JSONException when "list" is absent or is not
            // an array, so that case reaches the caller as an exception.
            JSONArray jsonArray = data.getJSONArray("list");
            if (jsonArray == null) {
                return Collections.emptyList();
            }
            final int length = jsonArray.length();
            List<SelectItem> ret = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                ret.add(new SelectItem(jsonArray.getJSONObject(i)));
            }
            return ret;
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }
        // Reached when neither success nor error is reported, for example a non-2xx status without
        // an error wrapper; callers get an immutable empty list.
        return Collections.emptyList();
    }

    /**
     * Prices an order before it is placed. Pickup and drop-off coordinates and the helper count go
     * as query parameters, and the package id fills the path, so an id of 7 gives
     * /api/v1/packages/7/calculate. The pickup place, drop-off place and new package item must be
     * non-null, or a NullPointerException is thrown before any request is sent.
     */
    public OrderPrice calculatePrice(Order order) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/packages/%s/calculate";

        Map<String, Object> params = new HashMap<>();
        params.put("from_lat", order.getPickUpPlace().getLatitude());
        params.put("from_lon", order.getPickUpPlace().getLongitude());
        params.put("to_lat", order.getDropOffPlace().getLatitude());
        params.put("to_lon", order.getDropOffPlace().getLongitude());
        params.put("helper_count", order.getNumberOfHelpers());

        Request.Builder builder = newRequestBuilder(String.format(path,
                order.getNewPackageItem().getId()), params);
        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            final JSONObject data = wrapper.getData();
            return new OrderPrice(data);
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        // null when the call neither succeeded nor reported an error.
        return null;
    }


    /**
     * Exchanges a Facebook access token for either a session token or profile data. The token is
     * posted as {"access_token": ...}, and putOpt skips a null token, leaving an empty object.
     */
    public User getFacebookUser(String facebookAccessToken) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/customer/facebook/profile";

        JSONObject facebookToken = new JSONObject();
        facebookToken.putOpt("access_token", facebookAccessToken);

        Request.Builder builder = newRequestBuilder(path);
        builder.post(RequestBody.create(jsonMediaType, facebookToken.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        // The wrapper's fail and error states are only examined after a 2xx response; a non-2xx
        // response returns null without throwing.
        if (response.isSuccessful()) {
            final JSONObject data = wrapper.getData();

            // isFail is checked before isSuccess, so a failed payload throws even though the HTTP
            // status was 2xx.
            if (wrapper.isFail()) {
                throw new RequestException(wrapper.getMessage(), response.code());
            } else if (wrapper.isSuccess()) {
                String sessionId = null;
                // isNull guards against a JSON null, which optString would turn into the text
                // "null" and treat as a non-empty token.
                if (!data.isNull("id_token")) {
                    sessionId = data.optString("id_token");
                }

                // A non-empty id_token ends the method with a User that carries only that session
                // id.
                if (!TextUtils.isEmpty(sessionId) ){
                    User user = new User();
                    user.setSessionId(sessionId);
                    return user;
                }
                // Without a token, the returned User holds the Facebook id and first name from the
                // user object, and its session id is the null or empty value read above.
                if (!data.isNull("user")) {
                    final JSONObject json = data.getJSONObject("user");

                    User user = new User();
                    user.setFacebookId(json.optString("user_id"));
                    user.setFirstName(json.optString("first_name"));
                    user.setSessionId(sessionId);

                    return user;
                }
            } else if (wrapper.isError()) {
                throw new RequestException(wrapper.getMessage(), response.code());
            }
        }

        // Also reached when a successful payload has neither a token nor a user object.
        return null;
    }

    /**
     * Fetches version records for the Android customer app, with the market place id from
     * PreferenceUtils filling the path. The records are read from the top-level array given by
     * wrapper.getJSONArray rather than from a data object.
     */
    public List<AppVersion> getAppVersions() throws RequestException, JSONException, IOException {
        final String path = "/api/v1/check_version/customer_android/%s";

        Request.Builder builder = newRequestBuilder(String.format(path, PreferenceUtils.getMarketPlaceId()));

        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        final List<AppVersion> versions = new ArrayList<>();

        if (response.isSuccessful() && wrapper.isSuccess()) {
            JSONArray jsonArray = wrapper.getJSONArray();
            if (jsonArray == null) {
                return Collections.emptyList();
            }
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                versions.add(new AppVersion(jsonArray.getJSONObject(i)));
            }
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        // An empty mutable list when the call neither succeeded nor reported an error.
        return versions;
    }


    /**
     * Looks up an order by id through the v1 public endpoint and parses the data object into a
     * PublicOrder.
     */
    public PublicOrder getPublicOrder(String orderId) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/public/order/%s";

        Request.Builder builder = newRequestBuilder(String.format(path, orderId));
        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            final JSONObject data = wrapper.getData();
            return new PublicOrder(data);
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Same handling and parsing as getPublicOrder; only the API version in the path differs.
     */
    public PublicOrder getPublicOrderV2(String orderId) throws RequestException, JSONException, IOException {
        final String path = "/api/v2/public/order/%s";

        Request.Builder builder = newRequestBuilder(String.format(path, orderId));
        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            final JSONObject data = wrapper.getData();
            return new PublicOrder(data);
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return null;
    }

    /**
     * No HTTP method is set, so the OkHttp builder's default of GET is used, and the phone number
     * is placed in the path exactly as given.
     */
    public User validateRecipient(String phone) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/recipient/validate/%s";

        Request request = newRequestBuilder(String.format(path, phone)).build();

        Response response = getHttpClient()
                .newCall(request).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            // customer_dto is required, since getJSONObject throws when it is absent. The flags
            // default to false and facebook_id to an empty string when missing, because the opt
            // getters are used.
            User user = new User(wrapper.getData().getJSONObject("customer_dto"));
            user.setHasSession(wrapper.getData().optBoolean("has_session"));
            user.setActive(wrapper.getData().optBoolean("activated"));
            user.setFacebookAccount(wrapper.getData().optBoolean("facebook_customer"));
            user.setFacebookId(wrapper.getData().optString("facebook_id"));
            return user;
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Posts the email with mailtoUrl as redirect_url, and putOpt omits either field when null. An
     * error payload yields false rather than a RequestException, while network failures still
     * throw IOException from execute().
     */
    public Boolean requestPasswordReset(String email, String mailtoUrl) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/user/password/request-reset";

        JSONObject json = new JSONObject();
        json.putOpt("email", email);
        json.putOpt("redirect_url", mailtoUrl);

        Request.Builder builder = newRequestBuilder(path);
        builder.post(RequestBody.create(jsonMediaType, json.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        return response.isSuccessful() && wrapper.isSuccess();
    }

    /**
     * Posts the chosen source id and free text for this device, which is identified by
     * WingApplication's device UUID and the fixed type CUSTOMER_ANDROID; putOpt drops other or
     * sourceId when null.
     */
    public Boolean updateDeviceSource(Integer sourceId, String other) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/public/update_device_source";

        String deviceId = WingApplication.getApplication().getDeviceUUID();

        JSONObject json = new JSONObject();
        json.putOpt("device_uuid", deviceId);
        json.putOpt("device_type", "CUSTOMER_ANDROID");
        json.putOpt("other", other);
        json.putOpt("source_id", sourceId);

        Request.Builder builder = newRequestBuilder(String.format(path));
        builder.post(RequestBody.create(jsonMediaType, json.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            return true;
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Loads package menu items, optionally by origin and destination country. A null id leaves
     * that query parameter out entirely, so passing both as null sends no parameters.
     */
    public List<PackageMenuItem> getPackageMenu(Long fromCountryId, Long toCountryId) throws RequestException, JSONException, IOException {
        final String path = "/api/v2/package-menu";

        Map<String, Object> parameters = new HashMap<>();
        if(fromCountryId != null)
            parameters.put("from_country_id", fromCountryId);
        if(toCountryId != null)
            parameters.put("to_country_id", toCountryId);
        Request.Builder builder = newRequestBuilder(path, parameters);

        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            // getJSONArray throws JSONException when data has no "list" array.
            JSONArray array = wrapper.getData().getJSONArray("list");
            final int length = array.length();
            List<PackageMenuItem> items = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed on to PackageMenuItem.
                items.add(new PackageMenuItem(array.optJSONObject(i)));
            }
            return items;
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        // Unlike the other list methods, this returns null rather than an empty list, so callers
        // must check for null.
        return null;
    }

    /**
     * The access token goes at the top level and the profile in a nested customer object, with the
     * email sent both as login and as email.
     */
    public User registerFacebookUser(User user) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/customer/facebook/register";
        JSONObject json = new JSONObject();
        json.putOpt("access_token", user.getFacebookAccessToken());

        JSONObject customerDto = new JSONObject();
        customerDto.putOpt("login", user.getEmail());
        customerDto.putOpt("first_name", user.getFirstName());
        customerDto.putOpt("last_name", user.getLastName());
        customerDto.putOpt("email", user.getEmail());
        customerDto.putOpt("phone", user.getPhone());
        // A missing Facebook id is sent as the string "0", so user_id is always present.
        if (user.getFacebookId() != null) {
            customerDto.putOpt("user_id", user.getFacebookId());
        } else {
            customerDto.putOpt("user_id", "0");
        }
        json.put("customer", customerDto);


        Request.Builder builder = newRequestBuilder(path);
        builder.post(RequestBody.create(jsonMediaType, json.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful()) {
            final JSONObject data = wrapper.getData();
            // A failed payload on a 2xx response throws; the wrapper's error state is only
            // examined when the HTTP status is not 2xx.
            if (wrapper.isFail()) {
                throw new RequestException(wrapper.getMessage(), response.code());
            } else if (wrapper.isSuccess()) {
                // The passed-in User is updated in place and returned, so the caller's object
                // gains the session id; optString gives an empty string when id_token is absent.
                user.setSessionId(data.optString("id_token"));
                return user;
            }
        } else if (wrapper.isError()) {
                throw new RequestException(wrapper.getMessage(), response.code());
           }

        return null;
    }

    /**
     * Sends a PUT to the sender endpoint for pickup places and to the recipient endpoint for all
     * others, with the order id filling the path.
     */
    public boolean updateOrderLocation(Place place, String orderId) throws RequestException, JSONException, IOException {
        final String path = place.isPickup() ? "/api/v1/public/sender/order/%s/pickuplocation"
                :
                "/api/v1/public/recipient/order/%s/dropofflocation";

        Request.Builder builder = newRequestBuilder(String.format(path, orderId));

        JSONObject orderJson = new JSONObject();
        orderJson.put("lat", place.getLatitude());
        orderJson.put("lon", place.getLongitude());
        orderJson.put("pickup", place.isPickup());
        orderJson.put("address", place.getAddress());

        // Courier contact fields are added only when the place has a courier location. org.json
        // put removes a key whose value is null, so null fields are left out of the body.
        CourierLocation location = place.getCourierLocation();
        if (location != null) {
            orderJson.put("company_name", location.getCompanyName());
            orderJson.put("contact_name", location.getContactName());
            orderJson.put("email", location.getEmailAddress());
            orderJson.put("phone", location.getPhoneNumber());
            orderJson.put("details", location.getRoomNumber());
            orderJson.put("postcode", location.getPostCode());
            orderJson.put("address_city", location.getCityName());
            orderJson.put("address_street", location.getStreetName());
        }

        builder.put(RequestBody.create(jsonMediaType, orderJson.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        // Success depends on the HTTP status alone; the wrapper's own status is not consulted.
        if (response.isSuccessful()) {
            return true;
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Sends an address-book entry as the order's location through the v2 endpoint. Country, city
     * and neighborhood go as nested objects of id, name and code, and the neighborhood name comes
     * from getRegionName.
     */
    public boolean updateOrderAddress(AddressBook addressBook, String orderId) throws RequestException, JSONException, IOException {
        final String path = "/api/v2/customer/order/%s/location";

        Request.Builder builder = newRequestBuilder(String.format(path, orderId));

        JSONObject orderJson = new JSONObject();
        orderJson.put("address_type", addressBook.getAddressType());
        orderJson.put("apartment", addressBook.getApartment());
        orderJson.put("building", addressBook.getBuiding());
        orderJson.put("landmark", addressBook.getLandmark());
        orderJson.put("name", addressBook.getName());
        orderJson.put("phone", addressBook.getPhone());
        orderJson.put("street", addressBook.getStreetName());
        orderJson.put("lat", addressBook.getLat());
        orderJson.put("lon", addressBook.getLon());
        orderJson.put("pickup", addressBook.getIsPickup());

        JSONObject country = new JSONObject();
        country.put("id", addressBook.getCountryId());
        country.put("name", addressBook.getCountryName());
        country.put("code", addressBook.getCountryCode());

        orderJson.put("country", country);

        JSONObject city = new JSONObject();
        city.put("id", addressBook.getCityId());
        city.put("name", addressBook.getCityName());
        city.put("code", addressBook.getCityCode());

        orderJson.put("city", city);

        JSONObject region = new JSONObject();
        region.put("id", addressBook.getNeighborhoodId());
        region.put("name", addressBook.getRegionName());
        region.put("code", addressBook.getNeighborhoodCode());

        orderJson.put("neighborhood", region);

        builder.put(RequestBody.create(jsonMediaType, orderJson.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        // As in updateOrderLocation, a 2xx status alone counts as success.
        if (response.isSuccessful()) {
            return true;
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return false;
    }


    /**
     * pickup is unboxed to choose the path, so a null value throws NullPointerException.
     */
    public boolean updateOrderTimeslot(TimeSlot timeSlot, String orderId, Boolean pickup) throws RequestException, JSONException, IOException {
        final String path = pickup ? "/api/v1/customer/order/%s/pickup_timeslot"
                :
                "/api/v1/customer/order/%s/delivery_timeslot";

        Request.Builder builder = newRequestBuilder(String.format(path, orderId));

        JSONObject timeslotJson = new JSONObject();
        timeslotJson.put("available", timeSlot.getAvailable());
        timeslotJson.put("custoff_time", timeSlot.getCustoff_time());
        timeslotJson.put("description", timeSlot.getDescription());
        timeslotJson.put("end_time", timeSlot.getEnd_time());

        // Only the estimate that matches the direction is sent, formatted by TimeUtils.formatTime;
        // the other estimate is left out.
        if (pickup) {
            timeslotJson.put("estimated_pickup_time", TimeUtils.formatTime(timeSlot.getEstimatedPickupTime()));
        } else {
            timeslotJson.put("estimated_delivery_time", TimeUtils.formatTime(timeSlot.getEstimatedDeliveryTime()));
        }

        timeslotJson.put("id", timeSlot.getId());
        timeslotJson.put("name", timeSlot.getName());
        // sort_order is sent as the string "0" whatever the slot.
        timeslotJson.put("sort_order", "0");
        timeslotJson.put("start_time", timeSlot.getStart_time());
        timeslotJson.put("timeslot_availability_id", timeSlot.getTimeslot_availability_id());
        timeslotJson.put("type", timeSlot.getTimeSlotType());

        builder.put(RequestBody.create(jsonMediaType, timeslotJson.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        // Unlike the location updates, this also requires the wrapper to report success.
        if (response.isSuccessful() && wrapper.isSuccess()) {
            return true;
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return false;
    }

    /**
     * The slot's estimate for the direction (pickup or delivery) is sent as timeslot_time.
     */
    public boolean updateOrderTimeslotV2(TimeSlot timeSlot, String orderId, Boolean pickup) throws RequestException, JSONException, IOException {
        // The path and the estimate both follow pickup, which is unboxed and so must not be null;
        // the body holds just that time and the availability id.
        final String path = pickup ? "/api/v2/customer/order/%s/timeslot/pickup"
                :
                "/api/v2/customer/order/%s/timeslot/drop_off";

        Request.Builder builder = newRequestBuilder(String.format(path, orderId));

        JSONObject timeslotJson = new JSONObject();

        timeslotJson.put("timeslot_time", TimeUtils.formatTime(pickup ? timeSlot.getEstimatedPickupTime() : timeSlot.getEstimatedDeliveryTime()));

        timeslotJson.put("timeslot_availability_id", timeSlot.getTimeslot_availability_id());

        builder.put(RequestBody.create(jsonMediaType, timeslotJson.toString()));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            return true;
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return false;
    }

}

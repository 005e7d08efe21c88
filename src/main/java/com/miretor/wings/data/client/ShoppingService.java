/*
 * Sends address-book and city requests. toJson and cityToJson turn an AddressBookItem and its
 * CityItem into request JSON, and saveAddress posts that JSON. getAddress and setPrimaryAddress
 * return the server's copy as an AddressBookItem, and getCities pages through cities. Every
 * network call is a blocking execute() on the inherited client. Each parses on HTTP and wrapper
 * success, throws RequestException on a wrapper error, and otherwise returns null or an empty
 * list.
 */
package com.miretor.wings.data.client;

import java.io.IOException;

import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.ui.shopping.AddressBookItem;
import com.miretor.wings.ui.shopping.CityItem;
import com.miretor.wings.utility.Constants;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingService extends WingService implements Constants {
    public ShoppingService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Copies each field under its API key. org.json put removes a key whose value is null, so any
     * null getter leaves that field out rather than sending a JSON null.
     */
    public JSONObject toJson(final AddressBookItem addressBookItem) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", addressBookItem.getId());
        json.put("owner_id", addressBookItem.getOwnerId());
        // Left out when the item has no city.
        json.put("city", addressBookItem.getCity() == null ? null : cityToJson(addressBookItem.getCity()));
        json.put("lat", addressBookItem.getLat());
        json.put("lon", addressBookItem.getLon());
        json.put("street", addressBookItem.getStreet());
        json.put("building", addressBookItem.getBuilding());
        json.put("floor", addressBookItem.getFloor());
        json.put("apartment", addressBookItem.getApartment());
        json.put("location_type", addressBookItem.getLocationType());
        json.put("preferred_delivery_time", addressBookItem.getPreferredDeliveryTime());
        json.put("mobile", addressBookItem.getMobile());
        json.put("landline", addressBookItem.getLandline());
        json.put("deliver_without_call", addressBookItem.getDeliverWithoutCall());
        json.put("primary", addressBookItem.getPrimary());
        json.put("venue_address", addressBookItem.getVenueAddress());
        json.put("note", addressBookItem.getNote());
        json.put("status", addressBookItem.getStatus());
        json.put("contact_name", addressBookItem.getContactName());

        json.put("address", addressBookItem.getAddress());

        return json;
    }

    /**
     * Posts the whole serialized item and reads the reply through wrapper.getJSONObject() rather
     * than getData(), as setPrimaryAddress also does.
     */
    public AddressBookItem saveAddress(final AddressBookItem addressBookItem) throws RequestException, JSONException, IOException {
        final String path = ":8080/api/v1/customer/address";
        Request.Builder builder = newRequestBuilder(path);
        JSONObject json = toJson(addressBookItem);
        builder.post(RequestBody.create(jsonMediaType, json.toString()));
        Response response = getHttpClient()
                .newCall(builder.build()).execute();
        final ApiResponse wrapper = new ApiResponse(response);
        if (response.isSuccessful() && wrapper.isSuccess()) {
            return new AddressBookItem(wrapper.getJSONObject());
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }else {
            return null;
        }
    }

    /**
     * Reads one address by id from the data object; an id of 15 gives /api/v1/customer/address/15.
     */
    public AddressBookItem getAddress(Long addressId) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/customer/address/%s";

        Request.Builder builder = newRequestBuilder(String.format(path, addressId));
        builder.get();

        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            final JSONObject data = wrapper.getData();
            return new AddressBookItem(data);
        } else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Requests one page of cities, with page and size as query parameters, and parses the
     * top-level array from wrapper.getJSONArray().
     */
    public List<CityItem> getCities(int page, int size) throws RequestException, JSONException, IOException {
        final String path = "/api/v1/public/city";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("size", size);
        Request.Builder builder = newRequestBuilder(path, params);
        builder.get();
        Response response = getHttpClient()
                .newCall(builder.build()).execute();

        final ApiResponse wrapper = new ApiResponse(response);

        if (response.isSuccessful() && wrapper.isSuccess()) {
            final List<CityItem> ret = new ArrayList<CityItem>();
            JSONArray json = wrapper.getJSONArray();
            final int length = json.length();
            for (int i = 0; i < length; i++) {
                ret.add(new CityItem(json.getJSONObject(i)));
            }
            return ret;
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    /**
     * Only id, name and code are sent, which is the nested city shape that toJson embeds.
     */
    public JSONObject cityToJson(final CityItem cityItem) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", cityItem.getId());
        json.put("name", cityItem.getName());
        json.put("code", cityItem.getCode());
        return json;
    }

    /**
     * Marks an address as primary with a PUT. OkHttp requires a body for PUT, hence the empty
     * text/plain body. An id of 42 fills the path as "42".
     */
    public AddressBookItem setPrimaryAddress(long addressId) throws RequestException, JSONException, IOException {
        final String path = ":8080/api/v1/customer/address/%s/make_primary";
        Request.Builder builder = newRequestBuilder(String.format(path, String.valueOf(addressId)));

        builder.put(RequestBody.create(MediaType.parse("text/plain"), ""));

        Response response = getHttpClient()
                .newCall(builder.build()).execute();
        final ApiResponse wrapper = new ApiResponse(response);
        // A success without a JSON object falls through and returns null unless the wrapper is an
        // error.
        if (response.isSuccessful() && wrapper.isSuccess() && wrapper.getJSONObject() != null) {
            return new AddressBookItem(wrapper.getJSONObject());
        }else if (wrapper.isError()) {
            throw new RequestException(wrapper.getMessage(), response.code());
        }
        return null;
    }
}

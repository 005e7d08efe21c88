/*
 * Turns an OkHttp response into the app's status, message, code and payload. The constructor first
 * throws RequestException for a fixed set of HTTP failures. It then reads the body as a JSON
 * envelope with status, data, code and message keys, and falls back to the HTTP result when no
 * envelope status was found. Callers then check isSuccess, isFail or isError and pull the payload
 * through the typed getters, which read the raw data kept from the envelope.
 */
package com.miretor.wings.data;

import java.io.IOException;

import static java.net.HttpURLConnection.HTTP_BAD_GATEWAY;
import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;
import static java.net.HttpURLConnection.HTTP_UNAVAILABLE;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.miretor.wings.data.client.RequestException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public enum Status {

        SUCCESS("success"),
        FAIL("fail"),
        ERROR("error"),
        UNKNOWN("unknown");


        private final String value;

        Status(String v) {
            value = v;
        }

        /**
         * Matching ignores case, so "Success" gives SUCCESS. Null or any unlisted text, including
         * an empty string, gives UNKNOWN.
         */
        public static Status fromValue(String v) {
            if (v != null) {
                for (Status status : Status.values()) {
                    if (v.equalsIgnoreCase(status.value)) {
                        return status;
                    }
                }
            }

            return Status.UNKNOWN;
        }

        public boolean isError() {
            return Status.ERROR.equals(this);
        }

        public boolean isFail() {
            return Status.FAIL.equals(this);
        }

        public boolean isSuccess() {
            return Status.SUCCESS.equals(this);
        }

        /**
         * @return value
         */
        public String getValue() {
            return value;
        }
    }

    private String message;
    private JSONObject jsonData;
    private Status status;
    private String code;

    private Object rawData;

    public ApiResponse(Response response) throws RequestException, JSONException, IOException {
        // Only 401, 500, 502, 503 and 405 throw here, each after logging the request. Other codes,
        // such as 404, go on to body parsing.
        if (response.code() == HTTP_UNAUTHORIZED) {
            RequestException e = new RequestException("You need to be authorized", 401);
            Crashlytics.log("HTTP_UNAUTHORIZED " + response.request().toString());
            throw e;
        } else if (response.code() == HTTP_INTERNAL_ERROR) {
            RequestException e = new RequestException("Internal server error", 500);
            Crashlytics.log("HTTP_INTERNAL_ERROR " + response.request().toString());
            throw e;
        } else if (response.code() == HTTP_BAD_GATEWAY) {
            RequestException e = new RequestException("No internet connection or no connection to the server", 502);
            Crashlytics.log("HTTP_BAD_GATEWAY " + response.request().toString());
            throw e;
        } else if (response.code() == HTTP_UNAVAILABLE) {
            RequestException e = new RequestException("No internet connection or no connection to the server", 503);
            Crashlytics.log("HTTP_UNAVAILABLE " + response.request().toString());
            throw e;
        } else if (response.code() == HTTP_BAD_METHOD) {
            RequestException e = new RequestException("No internet connection or no connection to the server", 405);
            Crashlytics.log("HTTP_BAD_METHOD " + response.request().toString());
            throw e;
        }

        // try-with-resources closes the body once it has been read. A body that is not a JSON
        // object makes the JSONObject constructor throw JSONException.
        try (
                ResponseBody body = response.body();
        ) {
            JSONObject jsonObject = new JSONObject(body.string());
            // The envelope counts when either status or data has a non-null value; otherwise
            // status, code, data and message all stay null. If data is present but status is
            // missing, optString gives "", so status becomes UNKNOWN and isSuccess is false even
            // for an HTTP 200.
            if (!jsonObject.isNull("status") || !jsonObject.isNull("data")) {
                this.status = Status.fromValue(jsonObject.optString("status"));
                this.rawData = jsonObject.opt("data");
                this.code = jsonObject.optString("code");
                // Only object data is copied to jsonData; arrays and scalars stay in rawData for
                // getJSONArray, getString and getBoolean.
                if (rawData instanceof JSONObject)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    this.jsonData = data;
                    if (data != null) {
                        // A data object with a package key replaces the envelope code with
                        // "package".
                        if (data.has("package")) {
                            this.code = "package";
                        }
                    }
                }

                // Get error message
                this.message = jsonObject.optString("message");
                // Whenever an envelope was recognised, an empty or missing message becomes "Bad
                // Request", successful responses included.
                if (TextUtils.isEmpty(this.message)) {
                    this.message = "Bad Request";
                }
            }
        }

        // Status is null here only when no envelope was recognised. A 2xx response then becomes
        // SUCCESS and anything else ERROR, so status is never null after construction.
        if (status == null) {
            status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;
        }

        if (Status.ERROR.equals(status)) {
            Crashlytics.log("ERROR " + response.request().toString() + " Message:" + message);
        }
    }

    public boolean isError() {
        return status.isError();
    }

    public boolean isFail() {
        return status.isFail();
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public Boolean getBoolean()
    {
        return JSON.asBoolean(rawData);
    }

    public String getCode() {
        return this.code;
    }

    public JSONObject getData() {
        return jsonData;
    }

    public JSONArray getJSONArray()
    {
        // Returns a new empty array when data was not an array, so callers can iterate without a
        // null check.
        if (rawData instanceof JSONArray) {
            return (JSONArray) rawData;
        }

        return new JSONArray();
    }

    public JSONObject getJSONObject()
    {
        // Unlike getData, this copies object raw data into jsonData, overwriting anything set with
        // setData. Otherwise it returns jsonData as it stands, which may be null.
        if (rawData instanceof JSONObject) {
            jsonData = (JSONObject) rawData;
        }
        return jsonData;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public String getString()
    {
        return JSON.asString(rawData);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.jsonData = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

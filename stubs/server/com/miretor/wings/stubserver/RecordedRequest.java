// Stand-in for the app's delivery platform API, which is not available here: a request as received.
package com.miretor.wings.stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the app sent: kept per path so tests can read the last request to any path.
 */
public final class RecordedRequest {

    public final String method;
    /** The normalised path (repeated slashes collapsed, no trailing slash). */
    public final String path;
    /** The path as it arrived. */
    public final String rawPath;
    public final Map<String, String> query;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final int responseStatus;

    RecordedRequest(Req req, String rawPath, int responseStatus) {
        this.method = req.method;
        this.path = req.path;
        this.rawPath = rawPath;
        this.query = Collections.unmodifiableMap(req.query);
        this.headers = Collections.unmodifiableMap(req.headers);
        this.body = req.body;
        this.responseStatus = responseStatus;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body parsed as JSON (an empty body gives an empty object). */
    public JsonElement json() {
        return Json.parse(bodyText());
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return method + " " + rawPath + (query.isEmpty() ? "" : " " + query) + " -> " + responseStatus;
    }
}

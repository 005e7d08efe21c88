// Stand-in for the app's delivery platform API, which is not available here: an error answer.
package com.miretor.wings.stubserver;

import com.google.gson.JsonElement;

/**
 * Thrown by a handler to answer with an HTTP status and the error envelope
 * {"status": "error" | "fail", "message": ..., "code": ..., "data": ...}.
 */
final class ApiException extends RuntimeException {

    final int httpStatus;
    final String envelopeStatus;
    final String code;
    final JsonElement data;

    ApiException(int httpStatus, String message) {
        this(httpStatus, "error", message, null, null);
    }

    ApiException(int httpStatus, String envelopeStatus, String message, String code, JsonElement data) {
        super(message);
        this.httpStatus = httpStatus;
        this.envelopeStatus = envelopeStatus;
        this.code = code;
        this.data = data;
    }

    /** A 200 answer whose envelope says "fail", carrying data the app reads on that branch. */
    static ApiException fail(String message, JsonElement data) {
        return new ApiException(200, "fail", message, null, data);
    }
}

/*
 * Carries a failed API call as an IOException, so code that catches IOException for network faults
 * also catches server-reported errors. It holds the HTTP status together with either a single
 * message or a list of messages.
 */
package com.miretor.wings.data.client;

import java.io.IOException;
import java.util.List;

public class RequestException extends IOException {

    private static final long serialVersionUID = 1197051396535284852L;

    /**
     * The text returned by getMessage and getError; Throwable's own message stays null because
     * both constructors call super() without one.
     */
    private final String message;
    private final int status;

    /**
     * Stays null when the exception is built from a single message.
     */
    private List<String> errors;

    /**
     * Joins errors with newlines, so ["Name required", "Phone invalid"] gives "Name
     * required\nPhone invalid". An empty list gives "", and the list must not be null.
     */
    public RequestException(List<String> errors, int status) {
        super();
        this.errors = errors;
        this.status = status;
        final StringBuilder sb =new StringBuilder();
        boolean first = true;
        for (String err : errors) {
            if (!first) {
                sb.append("\n");
            }
            sb.append(err);
            first = false;
        }
        message = sb.toString();
    }

    public String getError() {
        return message;
    }

    public List<String> getErrors() {
        return errors;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public RequestException(String message, int status) {
        super();
        this.message = message;
        this.status = status;
    }
}

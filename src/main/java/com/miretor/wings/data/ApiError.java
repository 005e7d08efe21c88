/*
 * Holds an error code and message pair with plain getters and setters and no validation; code
 * defaults to 0.
 */
package com.miretor.wings.data;

public class ApiError {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }
}

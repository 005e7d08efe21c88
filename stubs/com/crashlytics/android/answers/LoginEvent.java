// Stand-in for Crashlytics Answers' LoginEvent (com.crashlytics.android.answers): not served here.
package com.crashlytics.android.answers;

public class LoginEvent {
    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "{method=" + method + ", success=" + success + "}";
    }
}

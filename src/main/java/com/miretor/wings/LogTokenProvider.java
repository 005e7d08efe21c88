package com.miretor.wings;

import com.miretor.wings.data.client.LogProviderInterface;

/**
 * Singleton handed to LogProvider in WingApplication.onCreate.
 */
public final class LogTokenProvider implements LogProviderInterface {

    private LogTokenProvider() {
        // Private constructor. Prevents instantiation from other classes.
    }

    public static final LogTokenProvider INSTANCE = new LogTokenProvider();

}

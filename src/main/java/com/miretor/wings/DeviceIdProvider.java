package com.miretor.wings;

/**
 * Global holder for the device id source. getInstance returns null until
 * setDeviceIdProviderInterface has been called.
 */
public class DeviceIdProvider {

    private static DeviceIdProviderInterface instance;

    public static DeviceIdProviderInterface getInstance() {
        return instance;
    }

    public static void setDeviceIdProviderInterface(DeviceIdProviderInterface deviceIdProvider) {
        instance = deviceIdProvider;
    }
}

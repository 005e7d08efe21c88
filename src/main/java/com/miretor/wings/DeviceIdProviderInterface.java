package com.miretor.wings;

/**
 * Supplies the device id returned through DeviceIdProvider.
 */
public interface DeviceIdProviderInterface {
    String getDeviceId();
}

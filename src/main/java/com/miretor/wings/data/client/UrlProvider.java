/*
 * Holds one UrlProviderInterface in a static field; getInstance returns null until
 * setUrlProviderInstance is called, and each later call replaces it.
 */
package com.miretor.wings.data.client;

public class UrlProvider {

    private static UrlProviderInterface urlProviderInstance;

    public static UrlProviderInterface getInstance() {
        return urlProviderInstance;
    }

    public static void setUrlProviderInstance(
            UrlProviderInterface _urlProviderInstance) {
        urlProviderInstance = _urlProviderInstance;
    }
}

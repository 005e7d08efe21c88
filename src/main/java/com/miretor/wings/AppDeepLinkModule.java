package com.miretor.wings;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * Collects the app's @DeepLink entries; DeepLinkDispatch generates AppDeepLinkModuleLoader from it.
 */
@DeepLinkModule
public class AppDeepLinkModule {
}

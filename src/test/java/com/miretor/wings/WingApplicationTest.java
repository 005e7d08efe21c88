/*
 * Confirms that the application Robolectric builds from the manifest is a WingApplication whose
 * component supplies package info, and that the device-id and URL providers exist once it has
 * started.
 */
package com.miretor.wings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.miretor.wings.data.client.UrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WingApplicationTest {
    @Test
    public void applicationFromTheManifestBuildsItsGraphAndProviders() {
        WingApplication application = (WingApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.getApplicationComponent().getPackageInfo());
        assertNotNull(DeviceIdProvider.getInstance());
        // Only the https scheme is checked, so the test holds whichever server profile is
        // selected.
        assertTrue(UrlProvider.getInstance().getUrl().startsWith("https://"));
    }
}

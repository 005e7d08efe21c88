/*
 * Checks under Robolectric that the welcome layout inflates from the application's own resources
 * with no parent view, and that the inflated root view is not null.
 */
package com.miretor.wings;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherLayoutTest {
    @Test
    public void welcomeLayoutInflatesWithTheAppsResources() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.welcome, null);
        assertNotNull(view);
    }
}

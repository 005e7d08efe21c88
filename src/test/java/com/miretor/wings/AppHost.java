package com.miretor.wings;

import android.app.Activity;
import android.content.Intent;

import com.miretor.wings.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's host: starts the stand-in delivery server, points the app at it, opens the launcher
 * as a device does and goes through the screens a first-time user meets (the intro, the sign-in
 * that the account framework opens, the home screen), printing each screen's visible texts.
 * Run: mvn -B -ntp test -Dtest=AppHost
 */
public class AppHost extends JobTest {

    @Test
    public void start() {
        server.addCustomer("demo@delivery.example", "demo1234", "Demo", "Customer", "+971501234567");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int screen = 0; screen < 8 && activity != null; screen++) {
            print(activity);
            if (activity instanceof com.miretor.wings.ui.IntroActivity) {
                click(activity, "onboard_skip");
            } else if (activity instanceof com.miretor.wings.accounts.LoginActivity) {
                type(activity, "et_login", "demo@delivery.example");
                type(activity, "et_password", "demo1234");
                click(activity, "btLogin");
            }
            Intent next = waitForNextActivity(activity);
            if (next == null) break;
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }
}

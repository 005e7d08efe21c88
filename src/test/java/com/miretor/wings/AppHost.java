package com.miretor.wings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The app's host: starts the stand-in delivery server, points the app at it, opens the launcher
 * as a device does and goes through the screens a first-time user meets (the intro, the sign-in
 * that the account framework opens, the home screen with its booking screen and drawer), printing
 * each screen's visible texts.
 * Run: mvn -B -ntp test -Dtest=AppHost
 */
@Config(qualifiers = "w411dp-h891dp")
public class AppHost extends JobTest {

    @Test
    public void start() {
        server.addCustomer("demo@delivery.example", "demo1234", "Demo", "Customer", "+971501234567");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int screen = 0; screen < 8 && activity != null; screen++) {
            if (activity instanceof HomeActivity) {
                showHome(activity);
                break;
            }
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

    /** The booking screen shows its first step a moment after it opens; then the drawer is opened. */
    static void showHome(Activity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        print(home);
        ((DrawerLayout) view(home, "screen_default_drawer_layout")).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== HomeActivity drawer: " + String.join(" | ", texts(view(home, "screen_default_navigation_drawer"))));
    }
}

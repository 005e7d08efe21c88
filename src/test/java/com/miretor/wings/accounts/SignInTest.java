package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miretor.wings.JobTest;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in, signing up and getting back into an account (jobs.md §1 B 13-18, §1 E 64-65). */
public class SignInTest extends JobTest {

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void job13SignInWithEmailFromTheStart() {
        server.addCustomer("ann@example.com", "annpass1", "Ann", "Lee", "+971501111111");
        server.addCustomer("bob@example.com", "bobpass2", "Bob", "Ray", "+971502222222");
        PreferenceUtils.setNewFirstTime(false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent login = waitForNextActivity(welcome);
        assertEquals(LoginActivity.class, classOf(login));
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();

        type(screen, "et_login", "ann@example.com");
        assertFalse(view(screen, "btLogin").isEnabled());
        type(screen, "et_password", "wrongpass");
        click(screen, "btLogin");
        assertTrue(idleUntil(() -> "Invalid login or password".equals(toast())));
        assertEquals(0, accounts().getAccountsByType("com.oun.customer").length);

        type(screen, "et_login", "bob@example.com");
        type(screen, "et_password", "bobpass2");
        click(screen, "btLogin");
        assertTrue(idleUntil(screen::isFinishing));
        Account account = accounts().getAccountsByType("com.oun.customer")[0];
        assertEquals("bob@example.com", account.name);
        assertEquals("bobpass2", accounts().getPassword(account));
        assertNotNull(accounts().peekAuthToken(account, "com.oun.customer"));
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(welcome)));
        assertEquals("Bob", PreferenceUtils.getUser().getFirstName());
    }
}

package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miretor.wings.DeepLinkActivity;
import com.miretor.wings.JobTest;
import com.miretor.wings.stubserver.Order;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Links, pushes and broadcasts: what the device does before the app's own code runs. */
public abstract class LinkJobTest extends JobTest {

    static final String SENDER = "sender@delivery.example";
    static final String RECIPIENT_PHONE = "+971509876543";

    /**
     * An order the signed-in sender placed on the server (POST /api/v2/customer/order) for a
     * recipient with that phone.
     */
    protected Order placeOrder(String recipientName, String recipientPhone) {
        if (server.customer(SENDER) == null) signIn(SENDER, "secret12");
        String body = "{\"sender_data\":{\"name\":\"Sam Sender\",\"phone\":\"+971501234567\",\"lat\":25.2048,\"lon\":55.2708,"
                + "\"street_name\":\"Sheikh Zayed Road\"},\"recipient_data\":{\"name\":\"" + recipientName + "\",\"phone\":\""
                + recipientPhone + "\",\"lat\":25.0772,\"lon\":55.1390,\"street_name\":\"Marina Walk\"},\"package_type\":{\"id\":3}}";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v2/customer/order").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Authorization", "Bearer " + server.tokenFor(SENDER));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        List<Order> orders = server.orders();
        return orders.get(orders.size() - 1);
    }

    /** A customer with an account on the device (its password and a live token), as a login leaves it. */
    protected void deviceAccount(String email, String password, String phone) {
        server.addCustomer(email, password, "Rana", "Haddad", phone);
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account a : am.getAccountsByType("com.oun.customer")) am.removeAccountExplicitly(a);
        Account account = new Account(email, "com.oun.customer");
        am.addAccountExplicitly(account, password, null);
        am.setAuthToken(account, "com.oun.customer", server.tokenFor(email));
    }

    /**
     * Opens a link as the browser does: the VIEW intent goes to the activity whose intent filter
     * matches (DeepLinkDispatch's handler), which starts the @DeepLink activity; that one is returned.
     */
    protected Activity openLink(String link) {
        Intent next = linkTarget(link);
        return next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    /** The intent DeepLinkDispatch's handler starts for the link, or null. */
    protected Intent linkTarget(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        Activity handler = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        return shadowOf(handler).getNextStartedActivity();
    }
}

package com.miretor.wings.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wings.JobTest;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.stubserver.DirectionsServer;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Base of the order jobs' tests: Ann is signed in on the device as the app leaves her after its
 * start (account, token, stored profile); Bob is another customer of the server who sends her
 * parcels. Orders are placed on the server through its order endpoint with the sender's token.
 */
public abstract class OrderJobTest extends JobTest {

    static final String ANN = "ann@example.com";
    static final String ANN_PHONE = "+971501234567";
    static final String BOB = "bob@example.com";
    static final String BOB_PHONE = "+971509876543";

    /** Google's Directions API for the map screens' routes, at the address the app's routing is given. */
    protected DirectionsServer directions;

    @Before
    public void startDevice() {
        directions = DirectionsServer.start();
        com.miretor.wings.utility.directions.route.Routing.setDirectionsUrl(directions.url());
    }

    /** The screens a test opened; closed after it, as leaving the app does, so their timers stop. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void leaveTheApp() throws ReflectiveOperationException {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        opened.clear();
        directions.stop();
        // A new app process starts with an empty event bus and no promotions loaded; the screens
        // of earlier tests stay registered on the default bus otherwise.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ((WingApplication) RuntimeEnvironment.getApplication()).setPromotionsLoaded(false);
    }

    protected void signInAnn() {
        // A device creates the manifest's content providers at start; Robolectric leaves Picasso's out.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        signIn(ANN, "secret12");
        server.addCustomer(BOB, "secret34", "Bob", "Stone", BOB_PHONE);
        try {
            UserService users = new UserService(new OkHttpClient());
            PreferenceUtils.saveUser(users.getAccount(server.tokenFor(ANN)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Places a next-day parcel from sender to a recipient in Dubai; returns the order id. */
    protected long placeOrder(String senderEmail, String recipientName, String recipientPhone, String payment,
                              String extraJson) {
        JsonObject body = JsonParser.parseString("{"
                + "\"sender_data\":{\"name\":\"" + (senderEmail.equals(ANN) ? "Ann Test" : "Bob Stone") + "\","
                + "\"phone\":\"" + (senderEmail.equals(ANN) ? ANN_PHONE : BOB_PHONE) + "\","
                + "\"lat\":25.2048,\"lon\":55.2708,\"street\":\"Sheikh Zayed Road 1\"},"
                + "\"recipient_data\":{\"name\":\"" + recipientName + "\",\"phone\":\"" + recipientPhone + "\","
                + "\"lat\":25.0800,\"lon\":55.1400,\"street\":\"Marina Walk 7\"},"
                + "\"dimensions\":{\"unit\":\"metric\",\"length\":30,\"width\":20,\"height\":10,\"weight\":2},"
                + "\"package_type\":{\"id\":3},\"payment_type\":\"" + payment + "\"}").getAsJsonObject();
        if (extraJson != null) {
            JsonParser.parseString(extraJson).getAsJsonObject().entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        }
        JsonObject answer = call("POST", "/api/v2/customer/order", senderEmail, body.toString());
        return answer.getAsJsonObject("data").get("id").getAsLong();
    }

    protected long placeOrder(String recipientName, String payment) {
        return placeOrder(ANN, recipientName, "+97150" + Math.abs(recipientName.hashCode() % 10000000), payment, null);
    }

    /** A request to the server as the customer's app would send it. */
    protected JsonObject call(String method, String path, String email, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + server.tokenFor(email));
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (c.getResponseCode() >= 400) throw new IllegalStateException(c.getResponseCode() + " " + text);
                return JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a web page (a WebView's load) gets from the URL. */
    static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order's details, opened by id as a push action or a link opens them. */
    protected static OrderDetailsActivityNew details(long orderId) {
        return details(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivityNew.class).putExtra("order_id", orderId));
    }

    /** The details screen the intent opens, once it shows the intent's order. */
    protected static OrderDetailsActivityNew details(Intent intent) {
        long orderId = intent.getLongExtra("order_id", 0);
        OrderDetailsActivityNew details = open(intent);
        assertTrue(idleUntil(() -> texts(details).contains("Order DL" + orderId)));
        return details;
    }

    /** Answers the dialog on screen with its positive (or negative) button. */
    protected static void answer(boolean yes) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(yes ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an activity with the intent its caller built. */
    protected static <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) classOf(intent);
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The running HomeActivity, to hand it the intents that reach it again (navigateHome). */
    protected ActivityController<HomeActivity> homeController;

    /** HomeActivity as WelcomeActivity opens it for the signed-in customer. */
    protected HomeActivity home() {
        homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        opened.add(homeController);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return homeController.get();
    }

    /** Opens the drawer with the toolbar's button and taps the item with that title. */
    protected static void drawer(HomeActivity home, int titleRes) {
        shadowOf(home).clickMenuItem(android.R.id.home);
        ListView list = (ListView) view(home, "navigation_list");
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (home.getString(titleRes).equals(((DrawerMenuBean) list.getAdapter().getItem(i)).getTitle())) position = i;
        }
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

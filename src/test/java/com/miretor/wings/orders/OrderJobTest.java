package com.miretor.wings.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wings.JobTest;
import com.miretor.wings.stubserver.DirectionsServer;
import org.junit.After;
import org.junit.Before;
import com.miretor.wings.R;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import com.miretor.wings.utility.PreferenceUtils;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    /** Google's Directions API for the map screens' routes, through the JVM's HTTP proxy. */
    protected DirectionsServer directions;

    @Before
    public void startDirections() {
        directions = DirectionsServer.start();
        directions.useAsHttpProxy();
    }

    @After
    public void stopDirections() {
        directions.stop();
    }

    protected void signInAnn() {
        // A device creates the manifest's content providers at start; Robolectric leaves Picasso's out.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        signIn(ANN, "secret12");
        server.addCustomer(BOB, "secret34", "Bob", "Stone", BOB_PHONE);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        try {
            PreferenceUtils.saveUser(host.userService().getCustomerProfile());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        host.finish();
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

    /** The texts a user sees in a part of the screen. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The order's details, opened by id as a push action or a link opens them. */
    protected static OrderDetailsActivityNew details(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivityNew.class);
        intent.putExtra("order_id", orderId);
        OrderDetailsActivityNew details = open(intent);
        idleUntil(() -> texts(details).contains("Order DL" + orderId));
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
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Shows a fragment in a plain activity of the app's kind, as a drawer item shows it in HomeActivity. */
    protected static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.screen_default_container, fragment).commitNow();
        return host;
    }

    /** A plain activity of the app's kind (injected services, tracker) with one container. */
    public static class Host extends DialogFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.screen_default_container);
            setContentView(container);
        }

        com.miretor.wings.data.client.UserService userService() {
            return userService;
        }
    }
}

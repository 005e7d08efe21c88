package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.stubserver.Order;
import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.ui.RecipientLocationActivityNew;
import com.miretor.wings.ui.RecipientRegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 63 and 66-69: the links a recipient gets, and what they lead to. */
public class RecipientLinkTest extends LinkJobTest {

    /** Job 63: an active recipient with a session, one without, an inactive one, an unknown id. */
    @Test
    public void trackingLinkSendsEachRecipientItsOwnWay() {
        Order withSession = placeOrder("Rana Haddad", RECIPIENT_PHONE);
        deviceAccount("rana@delivery.example", "rana1234", RECIPIENT_PHONE);
        Activity activate = openLink("https://delivery.example/n/" + withSession.publicId());
        assertTrue(activate instanceof RecipientActivateActivity);
        Intent next = waitForNextActivity(activate);
        assertEquals(RecipientLocationActivityNew.class, classOf(next));
        assertEquals(false, next.getBooleanExtra("isPickup", true));

        server.addCustomer("omar@delivery.example", "omar1234", "Omar", "Nasser", "+971507770000");
        Order noSession = placeOrder("Omar Nasser", "+971507770000");
        next = waitForNextActivity(openLink("http://delivery.example/n/" + noSession.publicId()));
        assertEquals(LoginRecipientActivity.class, classOf(next));
        assertEquals("omar@delivery.example", next.getStringExtra("username"));

        Order inactive = placeOrder("Lina Aziz", "+971506660000");
        next = waitForNextActivity(openLink("https://delivery.example/l/" + inactive.publicId()));
        assertEquals(RecipientRegistrationActivity.class, classOf(next));
        assertEquals("+971506660000", ((User) next.getSerializableExtra("user")).getPhone());

        Activity unknown = openLink("https://delivery.example/n/NOSUCHID");
        assertNotNull(waitForNextActivity(unknown));
        assertEquals("Sorry, but the order can not be viewed currently", ShadowToast.getTextOfLatestToast());
    }
}

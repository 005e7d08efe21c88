/*
 * Tests the recipient's phone verification screen. openVerification adds a customer whose phone is
 * not yet verified, starts the screen with a User carrying that phone and the customer's token,
 * and waits until the stub server has issued a code. A code can be typed, or it can arrive through
 * an SMS_RECEIVED broadcast that receiveSms builds as a raw PDU. A correct code finishes the
 * screen with RESULT_OK and a verified User, while a wrong one shows a toast and leaves resending
 * enabled.
 */
package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;

import com.miretor.wings.R;
import com.miretor.wings.accounts.RecipientConfirmationActivity;
import com.miretor.wings.data.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The recipient's phone verification, typed and from the SMS. */
public class PhoneCodeTest extends LinkJobTest {

    private Activity openVerification(String email) {
        // The phone is marked unverified so that opening the screen requests a code.
        server.addCustomer(email, "rana1234", "Rana", "Haddad", RECIPIENT_PHONE).setPhoneVerified(false);
        User user = new User();
        user.setPhone(RECIPIENT_PHONE);
        // The server token is passed as the session id, which is what the screen's requests run
        // under.
        user.setSessionId(server.tokenFor(email));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipientConfirmationActivity.class).putExtra("user", user);
        Activity screen = Robolectric.buildActivity(RecipientConfirmationActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> server.verificationCode(email) != null));
        return screen;
    }

    /**
     * The code is sent when the screen opens; a wrong code is refused and lets the user ask
     * for a new one, the right one verifies.
     */
    @Test
    public void recipientVerifiesThePhoneWithTheCode() {
        Activity screen = openVerification("rana@delivery.example");
        // The prompt is the formatted string that contains the phone number.
        assertTrue(texts(screen).contains(screen.getString(R.string.enter_verification, RECIPIENT_PHONE)));
        // Choosing the typed code from the real one guarantees they differ: 111111 if the real
        // code is 000000, and 000000 otherwise.
        type(screen, "et_code", "000000".equals(server.verificationCode("rana@delivery.example")) ? "111111" : "000000");
        click(screen, "btn_register");
        assertTrue(idleUntil(() -> screen.getString(R.string.message_bad_verification_code).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(server.customer("rana@delivery.example").phoneVerified());
        assertTrue(view(screen, "btnResend").isEnabled());

        type(screen, "et_code", server.verificationCode("rana@delivery.example"));
        click(screen, "btn_register");
        assertTrue(idleUntil(screen::isFinishing));
        assertTrue(server.customer("rana@delivery.example").phoneVerified());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(((User) shadowOf(screen).getResultIntent().getSerializableExtra("user")).isVerified());
    }

    /**
     * The code SMS the server sent fills in and submits the code (a code with a leading zero
     * too); another SMS is ignored.
     */
    @Test
    public void codeSmsIsCapturedAndSubmitted() {
        Activity screen = openVerification("rana@delivery.example");
        // An unrelated SMS, even one holding six digits, leaves the code field empty.
        receiveSms("+971500001111", "Your parcel DL1 is on its way, 123456 is its tracking code");
        // Broadcast receivers run only when the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((android.widget.EditText) view(screen, "et_code")).getText().toString());

        // The text of the last SMS the server sent is reused, so the capture is tested against the
        // real wording.
        String sms = server.sentSms().get(server.sentSms().size() - 1).get("text").getAsString();
        String code = server.verificationCode("rana@delivery.example");
        // Only the first two digits change, so the length stays the same and the code keeps a
        // leading zero or gains one; 123456 becomes 093456 and 093456 becomes 083456.
        String other = (code.startsWith("09") ? "08" : "09") + code.substring(2);
        receiveSms("+971500002222", sms.replace(code, other));
        assertTrue(idleUntil(() -> screen.getString(R.string.message_bad_verification_code).equals(ShadowToast.getTextOfLatestToast())));
        // The wrong code is typed in and submitted, which proves the SMS was captured and refused
        // rather than ignored.
        assertEquals(other, ((android.widget.EditText) view(screen, "et_code")).getText().toString());

        receiveSms("+971500002222", sms);
        assertTrue(idleUntil(screen::isFinishing));
        assertTrue(server.customer("rana@delivery.example").phoneVerified());
        assertNotNull(shadowOf(screen).getResultIntent());
    }

    /** The SMS_RECEIVED broadcast a phone sends: one SMS-DELIVER PDU with a UCS-2 text. */
    static void receiveSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        pdu.write(0x00);
        pdu.write(0x04);
        // This length is the count of digits, not of bytes.
        pdu.write(digits.length());
        pdu.write(0x91);
        // An odd number of digits is padded with F so that it packs into whole bytes.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each pair is written with its digits swapped: "97" is read as hex "79" and written
            // as 0x79.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] time = {0x52, 0x60, 0x21, 0x01, 0x00, 0x00, 0x00};
        pdu.write(time, 0, time.length);
        // UTF-16BE gives two bytes per character, so "Hi" gives a 4-byte body and a length byte of
        // 4.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // The PDU travels as a one-element array under "pdus", together with its format.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }
}

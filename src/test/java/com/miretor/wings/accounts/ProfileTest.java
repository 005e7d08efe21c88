/*
 * Drives the profile, edit-profile, change-password, SMS phone verification, country-code picker
 * and notification-settings screens against the server. Each test seeds a customer with signedIn
 * and places the fragment under test in the small Host activity. It then acts on views found by
 * their id names and waits until the server or the screen reflects the change. The static helpers
 * host, passwordDialog, typeAndNext and shows are also used by AccountRulesTest.
 */
package com.miretor.wings.accounts;

import static com.miretor.wings.accounts.SignInTest.dialog;
import static com.miretor.wings.accounts.SignInTest.next;
import static com.miretor.wings.accounts.SignInTest.returnResult;
import static com.miretor.wings.accounts.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.miretor.wings.JobTest;
import com.miretor.wings.R;
import com.miretor.wings.SmsBroadcastReceiver;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.SettingsFragment;
import com.miretor.wings.ui.user.UserProfileEditActivity;
import com.miretor.wings.ui.user.UserProfileFragment;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The signed-in customer's profile, password, phone and notification settings (jobs.md §1 B 19-24). */
public class ProfileTest extends JobTest {

    /** A plain activity of the app's kind with one container, as HomeActivity's drawer shows a fragment. */
    public static class Host extends DialogFragmentActivity {
        /**
         * The theme is set before super.onCreate and before any inflation, so the app's widgets
         * find their attributes. The single FrameLayout takes the container id that HomeActivity
         * also uses for its drawer screens.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.screen_default_container);
            setContentView(container);
        }
    }

    /** The customer signed in on the device as LoginActivity leaves them: account, token, profile and settings. */
    void signedIn(String email, String password, String first, String last, String phone) throws Exception {
        // Earlier accounts of the type are removed first, so the authenticator finds exactly one
        // account, this customer's. The phone given here is the one at sign-in, and tests may
        // change it on the server afterwards.
        server.addCustomer(email, password, first, last, phone);
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account old : am.getAccountsByType("com.oun.customer")) am.removeAccountExplicitly(old);
        Account account = new Account(email, "com.oun.customer");
        am.addAccountExplicitly(account, password, null);
        // The token is issued by the server for this email, so later calls made with it are
        // accepted.
        String token = server.tokenFor(email);
        am.setAuthToken(account, "com.oun.customer", token);
        UserService userService = new AccountAuthenticator(RuntimeEnvironment.getApplication()).userService;
        // Profile and marketplace settings are fetched with that token and cached, so screens that
        // read the cached user and settings see this customer.
        PreferenceUtils.saveUser(userService.getAccount(token));
        PreferenceUtils.saveSettings(userService.getMarketplaceSettings(token));
    }

    /**
     * Builds and resumes a Host; commitNow then attaches the fragment at once, so its views exist
     * when this returns.
     */
    static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.screen_default_container, fragment).commitNow();
        return host;
    }

    /**
     * Text of the view found by its id name; the view must be a TextView or the cast fails.
     */
    static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** The snackbars and other texts on the screen. */
    static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    /**
     * Counts the recorded requests whose path matches exactly.
     */
    long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void viewMyProfile() throws Exception {
        // Two customers in turn, each signed in with a placeholder phone, so the phone shown
        // proves the fragment loads the profile from the server.
        for (String[] c : new String[][]{{"ann@example.com", "Ann", "Lee", "+971501111111"},
                {"bob@example.com", "Bob", "Ray", "+966502222222"}}) {
            signedIn(c[0], "secret12", c[1], c[2], "+971500000000");
            server.customer(c[0]).setPhone(c[3]); // changed since the sign-in: the server has the profile
            Host host = host(new UserProfileFragment());
            // Waits until the server's phone replaces the cached one; name and email are the same
            // in both, so they are checked after that.
            assertTrue(idleUntil(() -> text(host, "profile_phone").equals(c[3])));
            assertEquals(c[1] + " " + c[2], text(host, "user_name"));
            assertEquals(c[0], text(host, "profile_email"));
            // The verify button stays hidden, since the server has not marked these phones
            // unverified.
            assertFalse(view(host, "btnVerify").isShown());
        }
    }

    @Test
    public void editProfile() throws Exception {
        signedIn("ann@example.com", "secret12", "Ann", "Lee", "+971501111111");
        // A second customer already owns the email typed later, so the first save is refused.
        server.addCustomer("cy@example.com", "secret34");
        Host host = host(new UserProfileFragment());
        assertTrue(idleUntil(() -> text(host, "user_name").equals("Ann Lee")));
        click(host, "fab_edit");
        Activity edit = next(host);
        assertTrue(edit instanceof UserProfileEditActivity);
        assertEquals("Ann Lee", text(edit, "profile_fullname"));
        // The stored phone is split: the spinner holds the +971 prefix and the field keeps the
        // remaining nine digits.
        assertEquals("501111111", text(edit, "phone_number"));
        assertEquals("+971", ((Spinner) view(edit, "country_code_spinner")).getSelectedItem());

        type(edit, "profile_fullname", "Anna Lee");
        type(edit, "profile_email", "cy@example.com");
        click(edit, "fab_edit");
        // Saving asks for confirmation first; the positive button sends the change.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The server rejects the email that is already taken, and the edit screen shows an error
        // and stays open.
        assertTrue(idleUntil(() -> shows(edit, "Error")));
        assertFalse(edit.isFinishing());

        type(edit, "profile_fullname", "Anna Marie Lee");
        type(edit, "profile_email", "anna@example.com");
        type(edit, "phone_number", "507777777");
        click(edit, "fab_edit");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        // Hands the edit screen's result back to the host, so the profile fragment shows the new
        // data.
        returnResult(host, edit);
        assertTrue(idleUntil(() -> text(host, "user_name").equals("Anna Marie Lee")));
        assertEquals("anna@example.com", text(host, "profile_email"));
        // The full name is split at the first space: the first word becomes the first name and the
        // rest, here two words, the last name. The phone joins the kept +971 prefix with the new
        // digits.
        assertEquals("+971507777777", server.customer("anna@example.com").phone());
        assertEquals("Anna", server.customer("anna@example.com").firstName());
        assertEquals("Marie Lee", server.customer("anna@example.com").lastName());
    }

    /** Opens the change-password dialog and types into its fields; "next" leaves the new password. */
    static List<EditText> passwordDialog(Host host) {
        // Finds the three fields by id name in the order current, new, confirm, so callers index
        // them 0, 1 and 2.
        click(host, "reset_password");
        View form = dialog().getCustomView();
        List<EditText> fields = new ArrayList<>();
        for (String id : new String[]{"current_password", "new_password", "confirm_password"}) {
            fields.add(form.findViewById(host.getResources().getIdentifier(id, "id", host.getPackageName())));
        }
        return fields;
    }

    static void typeAndNext(EditText newPassword, String text) {
        // Focus is taken first, so the later focus checks show whether the field kept it. The
        // editor action runs the new-password check, which either shows a rule message or moves
        // focus to the confirm field.
        newPassword.requestFocus();
        newPassword.setText(text);
        newPassword.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    @Test
    public void changePassword() throws Exception {
        signedIn("ann@example.com", "secret12", "Ann", "Lee", "+971501111111");
        Host host = host(new UserProfileFragment());
        List<EditText> f = passwordDialog(host);
        // Three characters is under the 6 to 14 limit, so the length message shows and focus stays
        // on the field.
        typeAndNext(f.get(1), "Ab1");
        assertTrue(idleUntil(() -> shows(host, "The password needs 6 to 14 characters")));
        assertTrue(f.get(1).hasFocus());
        // Submitting with the current and confirm fields still empty gives the fill-in message.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(idleUntil(() -> shows(host, "Fill in all the password fields")));

        f = passwordDialog(host);
        f.get(0).setText("wrong123");
        typeAndNext(f.get(1), "Newpass12");
        assertTrue(f.get(2).hasFocus());
        f.get(2).setText("Newpass12");
        // A wrong current password is refused before any request is made, so the server receives
        // no change call.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(idleUntil(() -> shows(host, "The current password is not correct")));
        assertEquals(0, requestsTo("/api/v1/account/change_password"));

        f = passwordDialog(host);
        f.get(0).setText("secret12");
        typeAndNext(f.get(1), "Newpass12");
        f.get(2).setText("Newpass12");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(idleUntil(() -> shows(host, "Your new password is set")));
        // After success, both the server and the locally stored password hold the new value.
        assertEquals("Newpass12", server.customer("ann@example.com").password());
        assertTrue(AccountUtils.checkPassword(host, "Newpass12"));
    }

    /** An SMS as the phone's radio delivers it: a GSM deliver PDU in the SMS_RECEIVED broadcast. */
    static Intent sms(String from, String body) {
        // Each character takes 7 bits, packed one after another across bytes, so character i
        // starts at bit 7·i. The array length rounds 7·n bits up to whole bytes; for 3 characters,
        // 21 bits need (21+7)/8 = 3 bytes. Only the low 7 bits of each char are kept.
        byte[] septets = new byte[(body.length() * 7 + 7) / 8];
        for (int i = 0; i < body.length(); i++) {
            int bit = i * 7;
            int c = body.charAt(i) & 0x7f;
            // The low bits of the character go into the byte that holds its start bit, shifted up
            // by the bit offset.
            septets[bit / 8] |= (byte) (c << (bit % 8));
            // At offset 2 or more, the 7 bits no longer fit in the rest of the byte, so the high
            // bits spill into the next one. Example: i = 2 starts at bit 14, offset 6; the low 2
            // bits go into byte 1 and the top 5 bits, c >> 2, into byte 2.
            if (bit % 8 > 1) septets[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        // The plus is dropped. An even-length sender, whose plus is one of its characters, has an
        // odd digit count, so an F pads it to whole pairs. +971500000000 has 13 characters and 12
        // digits, so it needs no padding.
        String digits = from.replace("+", "") + (from.length() % 2 == 0 ? "F" : "");
        // from.length() - 1 is the digit count before any padding, 12 for the sender above,
        // written as 0C.
        StringBuilder pdu = new StringBuilder("0004").append(String.format("%02X", from.length() - 1)).append("91");
        // Digits are written in swapped pairs, so 97 becomes 79 and a padded final 3 becomes F3.
        for (int i = 0; i < digits.length(); i += 2) pdu.append(digits.charAt(i + 1)).append(digits.charAt(i));
        // Fixed fields follow, then the body length counted in characters rather than bytes.
        pdu.append("0000").append("62112241000000").append(String.format("%02X", body.length()));
        for (byte b : septets) pdu.append(String.format("%02X", b));
        byte[] bytes = new byte[pdu.length() / 2];
        // The hex text is turned back into bytes, two hex digits per byte.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        // A single PDU goes into the pdus extra of an SMS_RECEIVED intent.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{bytes});
    }

    @Test
    public void verifyThePhoneBySms() throws Exception {
        signedIn("ann@example.com", "secret12", "Ann", "Lee", "+971501111111");
        // The phone is marked unverified on the server and the profile is cached again, so the
        // fragment shows the verify button.
        server.customer("ann@example.com").setPhoneVerified(false);
        PreferenceUtils.saveUser(new AccountAuthenticator(RuntimeEnvironment.getApplication()).userService.getCustomerProfile());
        Host host = host(new UserProfileFragment());
        assertTrue(idleUntil(() -> view(host, "btnVerify").isShown()));
        click(host, "btnVerify");
        Activity confirm = next(host);
        assertTrue(confirm instanceof CodeConfirmationActivity);
        // The server issues a code asynchronously, so the test idles until it exists.
        assertTrue(idleUntil(() -> server.verificationCode("ann@example.com") != null));
        assertEquals("Enter the code we sent to +971501111111", text(confirm, "textView"));

        // With an empty code, the confirm button is disabled.
        type(confirm, "et_code", "");
        assertFalse(view(confirm, "btn_register").isEnabled());
        // Picks a six-digit code that differs from the one issued, so this message carries a wrong
        // code.
        String old = "089123".equals(server.verificationCode("ann@example.com")) ? "089124" : "089123";
        // The receiver fills the code field from the message text, and the screen submits it with
        // no click. The server refuses the code and the phone stays unverified.
        new SmsBroadcastReceiver().onReceive(confirm, sms("+971500000000", "Verify with: " + old + " (an older code)"));
        assertEquals(old, text(confirm, "et_code"));
        assertTrue(idleUntil(() -> "The code is not correct".equals(toast())));
        assertFalse(server.customer("ann@example.com").phoneVerified());

        // Replays the exact text the server last sent, so the issued code reaches the screen the
        // same way an incoming message does.
        String sent = server.sentSms().get(server.sentSms().size() - 1).get("text").getAsString();
        new SmsBroadcastReceiver().onReceive(confirm, sms("+971500000000", sent));
        // The right code verifies the phone and closes the screen; once its result is returned,
        // the verify button is hidden.
        assertTrue(idleUntil(confirm::isFinishing));
        assertTrue(server.customer("ann@example.com").phoneVerified());
        returnResult(host, confirm);
        assertFalse(view(host, "btnVerify").isShown());
    }

    @Test
    public void pickAPhoneCountryCode() throws Exception {
        signedIn("ann@example.com", "secret12", "Ann", "Lee", "+971501111111");
        Activity edit = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        Spinner code = (Spinner) view(edit, "country_code_spinner");
        // Each row gives a search query, left empty to skip searching, then the country name to
        // pick and the dial code the spinner should then show.
        for (String[] pick : new String[][]{{"", "Saudi Arabia", "+966"}, {"jordan", "Jordan", "+962"}}) {
            // A touch release on the spinner opens the code-list screen.
            code.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            Activity list = next(edit);
            assertTrue(list instanceof PhoneCodeListActivity);
            ListView rows = list.findViewById(android.R.id.list);
            assertTrue(idleUntil(() -> rows.getCount() > 0));
            // Before any filter, the list starts with the United Arab Emirates.
            assertEquals("United Arab Emirates", ((com.miretor.wings.data.CountryItem) rows.getItemAtPosition(0)).getName());
            if (!pick[0].isEmpty()) {
                ((androidx.appcompat.widget.SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.action_search)
                        .getActionView()).setQuery(pick[0], false);
                // The query jordan leaves a single row.
                assertTrue(idleUntil(() -> rows.getCount() == 1));
            }
            int at = 0;
            while (!pick[1].equals(((com.miretor.wings.data.CountryItem) rows.getItemAtPosition(at)).getName())) at++;
            // Renders the chosen row to check that it carries a flag image.
            View row = rows.getAdapter().getView(at, null, rows);
            assertNotNull(((android.widget.ImageView) row.findViewById(R.id.ivImage)).getDrawable());
            shadowOf(rows).performItemClick(at);
            assertTrue(list.isFinishing());
            returnResult(edit, list);
            // After the picker's result, the spinner shows the chosen dial code; the later pick,
            // +962, replaces +966 and is saved with the nine digits unchanged.
            assertEquals(pick[2], code.getSelectedItem());
        }
        click(edit, "fab_edit");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        assertEquals("+962501111111", server.customer("ann@example.com").phone());
    }

    @Test
    public void notificationSettings() throws Exception {
        signedIn("ann@example.com", "secret12", "Ann", "Lee", "+971501111111");
        Host host = host(new SettingsFragment());
        android.widget.CheckBox sms = (android.widget.CheckBox) view(host, "chbSms");
        android.widget.CheckBox push = (android.widget.CheckBox) view(host, "chbPush");
        assertTrue(sms.isChecked() && push.isChecked());
        // Each click sends only its own setting: turning SMS off leaves push on at the server.
        sms.performClick();
        assertTrue(idleUntil(() -> !server.customer("ann@example.com").smsStatus()));
        assertTrue(server.customer("ann@example.com").pushStatus());
        push.performClick();
        assertTrue(idleUntil(() -> !server.customer("ann@example.com").pushStatus()));
        assertFalse(server.customer("ann@example.com").smsStatus());
        // The local preferences follow both changes once the server calls complete.
        assertTrue(idleUntil(() -> !PreferenceUtils.isPushNotification() && !PreferenceUtils.isSMSReceive()));
    }
}

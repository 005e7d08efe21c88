/*
 * Drives the app's sign-in, Facebook sign-in and sign-up, e-mail registration, password recovery,
 * session renewal and recipient activation screens under Robolectric, against the server inherited
 * from JobTest. Each test seeds customers or Facebook users on that server, builds a screen, types
 * into and clicks its views by id name, and then checks toasts, finishing screens, the requests
 * the server logged and what the AccountManager holds for the customer account type. The tests
 * follow the flow between screens by reading the intent a screen started and building the next
 * activity from it, and they pass results back with returnResult. The field added holds the future
 * of the addAccount call made by signInScreen, so tests that open the screen that way can read the
 * account name it completes with.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.miretor.wings.JobTest;
import com.miretor.wings.stubserver.Customer;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.ui.RecipientLocationActivityNew;
import com.miretor.wings.ui.RecipientRegistrationActivity;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Signing in, signing up and getting back into an account (jobs.md §1 B 13-18, §1 E 64-65). */
public class SignInTest extends JobTest {

    /**
     * Reads the latest toast's text through its view, cast to TextView, and returns null when no
     * toast has been shown, so a literal compared by equals against it is safe to poll.
     */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * All account checks go through this manager for the Robolectric application; tests assert
     * zero accounts of the type before a successful flow, so index 0 is the account that flow
     * added.
     */
    static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    /**
     * Future from the addAccount call in signInScreen; getResult waits for the flow to complete it
     * and yields a bundle whose KEY_ACCOUNT_NAME the tests compare with the expected e-mail. It is
     * null in tests that never call signInScreen.
     */
    private AccountManagerFuture<Bundle> added;

    @Before
    public void nobodyOnFacebook() {
        LoginManager.getInstance().logOut();
        LoginManager.setFacebookUser(null, null, null, null);
    }

    /** The sign-in screen as the account framework opens it when an app screen needs an account. */
    LoginActivity signInScreen() {
        // A bare host activity is needed because addAccount, given an activity, starts the
        // authenticator's intent from it, and waitForNextActivity then reads that intent from the
        // host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Account type and auth token type are the same string; options and callback are null, so
        // the result is read only through the future.
        added = accounts().addAccount("com.oun.customer", "com.oun.customer", null, null, host, null, null);
        return Robolectric.buildActivity(LoginActivity.class, waitForNextActivity(host)).setup().get();
    }

    /** The screen the activity started next, opened with the intent it built. */
    static Activity next(Activity activity) {
        // Returns null when the activity started nothing, so a following instanceof check fails
        // instead of the helper throwing.
        Intent intent = waitForNextActivity(activity);
        return intent == null ? null : Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // Feeds the child's intent, result code and result intent into the parent's result
        // handling; the tests deliver results explicitly with this call after a child finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Counts every logged request to the exact path whatever its outcome, so refused attempts
     * count too.
     */
    long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The dialog the app shows last, if it is showing. */
    static MaterialDialog dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is another class or is no longer showing, so polling
        // dialog() != null waits for a visible MaterialDialog.
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    @Test
    public void signInWithEmailFromTheStart() {
        server.addCustomer("ann@example.com", "annpass1", "Ann", "Lee", "+971501111111");
        server.addCustomer("bob@example.com", "bobpass2", "Bob", "Ray", "+971502222222");
        // With the first-time flag cleared, the welcome screen is expected to start LoginActivity
        // rather than any first-run screen.
        PreferenceUtils.setNewFirstTime(false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent login = waitForNextActivity(welcome);
        assertEquals(LoginActivity.class, classOf(login));
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();

        type(screen, "et_login", "ann@example.com");
        // A login alone leaves the button disabled, and nothing has reached the authenticate
        // endpoint yet.
        assertFalse(view(screen, "btLogin").isEnabled());
        assertEquals(0, requestsTo("/api/v1/customer/authenticate"));
        // A four-character password is refused on the device by a toast before any request is
        // sent.
        type(screen, "et_password", "ann");
        click(screen, "btLogin");
        assertEquals("The password is too short", toast());
        // The wrong password does reach the server; the toast arrives only after its response,
        // hence idleUntil, and no account is stored.
        type(screen, "et_password", "wrongpass");
        click(screen, "btLogin");
        assertTrue(idleUntil(() -> "Invalid login or password".equals(toast())));
        assertEquals(0, accounts().getAccountsByType("com.oun.customer").length);

        type(screen, "et_login", "bob@example.com");
        type(screen, "et_password", "bobpass2");
        click(screen, "btLogin");
        // Finishing the screen marks success: the stored account then has the e-mail as its name,
        // the typed password and an auth token, and the welcome screen goes on to HomeActivity.
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals(2, requestsTo("/api/v1/customer/authenticate")); // none for the short password
        Account account = accounts().getAccountsByType("com.oun.customer")[0];
        assertEquals("bob@example.com", account.name);
        assertEquals("bobpass2", accounts().getPassword(account));
        assertNotNull(accounts().peekAuthToken(account, "com.oun.customer"));
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(welcome)));
        assertEquals("Bob", PreferenceUtils.getUser().getFirstName());
    }

    @Test
    public void signInWithFacebook() throws Exception {
        // Only the first Facebook user is linked to a customer; the second has none, which drives
        // the sign-up branch below.
        server.addCustomer("cara@example.com", "carapass", "Cara", "Diaz", "+971503333333").setFacebookId("fb-cara");
        server.addFacebookUser("fbtoken-cara", "fb-cara", "Cara", "Diaz", "cara@example.com");
        server.addFacebookUser("fbtoken-dan", "fb-dan", "Dan", "Eko", "dan@example.com");
        LoginActivity screen = signInScreen();

        LoginManager.setFacebookUser("fbtoken-dan", "fb-dan", "Dan", "Eko");
        // A Facebook user with no matching customer leads to FacebookRegistrationActivity with the
        // first name filled in, and no account is added.
        click(screen, "btnFb");
        Activity signUp = next(screen);
        assertTrue(signUp instanceof FacebookRegistrationActivity);
        assertEquals("Dan", ((TextView) view(signUp, "et_full_name")).getText().toString());
        assertEquals(0, accounts().getAccountsByType("com.oun.customer").length);

        LoginManager.getInstance().logOut(); // Dan leaves Facebook; Cara signs in there
        LoginManager.setFacebookUser("fbtoken-cara", "fb-cara", "Cara", "Diaz");
        // The same LoginActivity is clicked again; with a linked Facebook user it signs in
        // directly, finishes, and completes the future with that customer's e-mail.
        click(screen, "btnFb");
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("cara@example.com", added.getResult().getString(AccountManager.KEY_ACCOUNT_NAME));
        Account account = accounts().getAccountsByType("com.oun.customer")[0];
        assertEquals("cara@example.com", account.name);
        assertEquals("Cara", PreferenceUtils.getUser().getFirstName());
        // The app sends the Facebook access token, not the Facebook id, in the access_token field
        // of the authenticate body.
        assertEquals("fbtoken-cara", server.lastRequest("/api/v1/customer/facebook/authenticate").json()
                .getAsJsonObject().get("access_token").getAsString());
        assertNotNull(accounts().peekAuthToken(account, "com.oun.customer"));
    }

    @Test
    public void signUpWithFacebook() throws Exception {
        // An existing customer owning an e-mail lets the test reach the duplicate-address error
        // during Facebook sign-up.
        server.addCustomer("taken@example.com", "takenpass");
        server.addFacebookUser("fbtoken-eve", "fb-eve", "Eve", "Fox", "eve@example.com");
        LoginManager.setFacebookUser("fbtoken-eve", "fb-eve", "Eve", "Fox");
        LoginActivity screen = signInScreen();
        click(screen, "btnFb");
        Activity signUp = next(screen);
        // The country spinner fills only after loading, so the test waits for entries before using
        // the form.
        assertTrue(idleUntil(() -> ((Spinner) view(signUp, "countryList")).getCount() > 0));
        assertEquals("Eve", ((TextView) view(signUp, "et_full_name")).getText().toString());

        type(signUp, "et_last_name", "Fox");
        type(signUp, "et_login", "taken@example.com");
        // A four-digit phone is refused by a toast on the device, so no register request is sent.
        type(signUp, "et_phone", "5012");
        click(signUp, "btn_register");
        assertEquals("Enter a valid phone number", toast());
        assertEquals(0, requestsTo("/api/v1/customer/facebook/register"));

        // A nine-digit phone passes the check; the server then refuses the taken e-mail, and the
        // form stays open for another try.
        type(signUp, "et_phone", "501234567");
        click(signUp, "btn_register");
        assertTrue(idleUntil(() -> toast().startsWith("An account with the email taken@example.com")));
        assertFalse(signUp.isFinishing());

        type(signUp, "et_login", "eve@example.com");
        click(signUp, "btn_register");
        assertTrue(idleUntil(signUp::isFinishing));
        // The finished form's result, handed back, makes LoginActivity finish and complete the
        // account future.
        returnResult(screen, signUp);
        assertTrue(screen.isFinishing());
        assertEquals("eve@example.com", added.getResult().getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("fb-eve", server.customer("eve@example.com").facebookId());
        // The server stores the typed digits after a prefix the form adds.
        assertEquals("+971501234567", server.customer("eve@example.com").phone());
        Account account = accounts().getAccountsByType("com.oun.customer")[0];
        // For a Facebook sign-up the account password holds the Facebook access token, not a typed
        // password.
        assertEquals("fbtoken-eve", accounts().getPassword(account));
    }

    @Test
    public void registerWithEmail() throws Exception {
        server.addCustomer("gil@example.com", "gilpass11");
        LoginActivity screen = signInScreen();
        click(screen, "tvRegister");
        Activity form = next(screen);
        assertTrue(form instanceof RegistrationActivity);
        Spinner countries = (Spinner) view(form, "countryList");
        assertTrue(idleUntil(() -> countries.getCount() > 0));
        // Checks that the spinner's row view shows the same text as its first item's toString.
        assertEquals(countries.getItemAtPosition(0).toString(),
                ((TextView) countries.getAdapter().getView(0, null, countries)).getText().toString());
        type(form, "et_full_name", "Hana");
        type(form, "et_last_name", "Ito");
        type(form, "et_phone", "512345678");
        type(form, "et_login", "hana@example");
        type(form, "et_password", "hanapass");
        type(form, "et_confirm_password", "hanapass");
        click(form, "btn_register");
        // The incomplete address is refused on the device by a toast, before any request.
        assertEquals("Enter a valid email address", toast());
        type(form, "et_login", "gil@example.com");
        click(form, "btn_register");
        assertTrue(idleUntil(() -> toast().contains("already exists")));
        // Only the taken-e-mail attempt reached the server; the malformed address was caught
        // locally.
        assertEquals(1, requestsTo("/api/v1/customer/register"));

        type(form, "et_login", "hana@example.com");
        type(form, "et_password", "hanapass");
        type(form, "et_confirm_password", "hanapass");
        click(form, "btn_register");
        assertTrue(idleUntil(form::isFinishing));
        returnResult(screen, form);
        assertEquals("hana@example.com", added.getResult().getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("+966512345678", server.customer("hana@example.com").phone());
        Account account = accounts().getAccountsByType("com.oun.customer")[0];
        assertEquals("hanapass", accounts().getPassword(account));
        assertNotNull(accounts().peekAuthToken(account, "com.oun.customer"));
    }

    @Test
    public void recoverPassword() {
        server.addCustomer("ivy@example.com", "ivypass1");
        LoginActivity screen = signInScreen();
        click(screen, "tv_forgotP");
        Activity recover = next(screen);
        // An incomplete address keeps the send button disabled.
        type(recover, "et_code", "ivy@example");
        assertFalse(view(recover, "btn_register").isEnabled());

        // A well-formed address with no customer is sent, and the refusal comes back as the same
        // toast text used for a malformed address.
        type(recover, "et_code", "nobody@example.com");
        click(recover, "btn_register");
        assertTrue(idleUntil(() -> "Enter a valid email address".equals(toast())));
        type(recover, "et_code", "ivy@example.com");
        click(recover, "btn_register");
        // Success is shown as a dialog after the response, so its title is polled rather than read
        // at once.
        assertTrue(idleUntil(() -> dialog() != null && dialog().getTitleView().getText().toString()
                .equals("We have emailed you a link to reset your password.")));
        // Confirming the dialog finishes the recovery screen; the server has logged two reset
        // requests, the unknown address and then the real one, the second carrying the e-mail and
        // the app's redirect URL.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(recover.isFinishing());
        assertEquals(2, server.passwordResetRequests().size());
        JsonObject reset = server.passwordResetRequests().get(1);
        assertEquals("ivy@example.com", reset.get("email").getAsString());
        assertEquals("https://delivery.example/reset-password", reset.get("redirect_url").getAsString());
    }

    @Test
    public void expiredSessionIsRenewedFromTheStart() {
        // Both lifetimes are set to thirty minutes so that moving the server clock an hour ahead
        // leaves the stored token expired.
        server.setTokenLifetime(Duration.ofMinutes(30), Duration.ofMinutes(30));
        Account account = signIn("jon@example.com", "jonpass1");
        // The token held before the clock moves, kept to compare with the renewed one.
        String expiring = accounts().peekAuthToken(account, "com.oun.customer");
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofHours(1))); // an hour later
        PreferenceUtils.setNewFirstTime(false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With a stored account the welcome screen still reaches HomeActivity although its token
        // has expired.
        assertEquals(HomeActivity.class, classOf(waitForNextActivity(welcome)));
        // Statuses of account requests in logged order: the first is 401 for the expired token and
        // the last 200, and between them the app authenticates again with the password saved in
        // the account manager.
        List<Integer> answers = server.requests().stream().filter(r -> r.path.equals("/api/v1/customer/account"))
                .map(r -> r.responseStatus).collect(Collectors.toList());
        assertEquals(401, (int) answers.get(0));
        assertEquals(200, (int) answers.get(answers.size() - 1));
        assertEquals("jonpass1", server.lastRequest("/api/v1/customer/authenticate").json().getAsJsonObject()
                .get("password").getAsString());
        String renewed = accounts().peekAuthToken(account, "com.oun.customer");
        assertNotEquals(expiring, renewed);
        assertEquals("jon@example.com", PreferenceUtils.getUser().getEmail());
    }

    /** Sam (a customer) sends a parcel to the recipient; returns the order's public id, as in its link. */
    String parcelFor(String recipientName, String recipientPhone) throws Exception {
        // The sender is a separate customer created here, so the person under test is only the
        // order's recipient.
        server.addCustomer("sam@example.com", "sampass1", "Sam", "Cole", "+971509999999");
        // The order is posted over HTTP directly to the server with the sender's bearer token,
        // without any app screen.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v2/customer/order").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + server.tokenFor("sam@example.com"));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // Name and phone are spliced into the JSON text as they are, so callers pass values
        // without quotes or backslashes.
        c.getOutputStream().write(("{\"sender_data\":{\"name\":\"Sam Cole\",\"phone\":\"+971509999999\",\"lat\":25.2048,"
                + "\"lon\":55.2708,\"street\":\"Sheikh Zayed Road 1\"},\"recipient_data\":{\"name\":\"" + recipientName
                + "\",\"phone\":\"" + recipientPhone + "\",\"lat\":25.08,\"lon\":55.14,\"street\":\"Marina Walk 7\"},"
                + "\"dimensions\":{\"unit\":\"metric\",\"length\":30,\"width\":20,\"height\":10,\"weight\":2},"
                + "\"package_type\":{\"id\":3},\"payment_type\":\"cash\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        // The public id comes from the last order the server holds, the one just posted.
        return server.orders().get(server.orders().size() - 1).publicId();
    }

    /** The recipient opens the link to their parcel, as the launcher hands it to RecipientActivateActivity. */
    Activity openLink(String publicId) {
        // The two extras mark the intent as coming from a link and carry the order's public id.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), RecipientActivateActivity.class)
                .putExtra("is_deep_link_flag", true).putExtra("id", publicId);
        return Robolectric.buildActivity(RecipientActivateActivity.class, link).setup().get();
    }

    @Test
    public void recipientSignsIn() throws Exception {
        server.addCustomer("lou@example.com", "loupass1", "Lou", "Park", "+971504444444");
        // The recipient's phone matches an existing customer, so the link leads to
        // LoginRecipientActivity with that customer's e-mail filled in.
        Activity link = openLink(parcelFor("Lou Park", "+971504444444"));
        Activity login = next(link);
        assertTrue(login instanceof LoginRecipientActivity);
        assertEquals("lou@example.com", ((TextView) view(login, "et_login")).getText().toString());
        // Only the password is left to enter; until it is typed the button stays disabled.
        assertFalse(view(login, "btnLogin").isEnabled());

        type(login, "et_password", "wrongpass");
        click(login, "btnLogin");
        assertTrue(idleUntil(() -> "Invalid login or password".equals(toast())));
        assertEquals(0, accounts().getAccountsByType("com.oun.customer").length);
        type(login, "et_password", "loupass1");
        click(login, "btnLogin");
        assertTrue(idleUntil(login::isFinishing));
        assertEquals("loupass1", accounts().getPassword(accounts().getAccountsByType("com.oun.customer")[0]));
        // After sign-in the login screen finishes with a result; handed to the link screen, it
        // makes that screen open RecipientLocationActivityNew.
        returnResult(link, login);
        assertEquals(RecipientLocationActivityNew.class, classOf(waitForNextActivity(link)));
    }

    @Test
    public void recipientActivatesTheAccount() throws Exception {
        server.addCustomer("taken@example.com", "takenpass");
        // This phone belongs to no customer, so the link opens RecipientRegistrationActivity with
        // the name taken from the order.
        Activity link = openLink(parcelFor("Kim Lee", "+971505555555"));
        Activity form = next(link);
        assertTrue(form instanceof RecipientRegistrationActivity);
        assertEquals("Kim Lee", ((TextView) view(form, "fullName")).getText().toString());
        // The e-mail field is checked on the device first; with it malformed no activation request
        // is sent.
        type(form, "recipient_email", "kim@example");
        type(form, "recipient_username", "kim@example.com");
        type(form, "et_password", "kimpass1");
        click(form, "btnSignUp");
        assertEquals("Enter a valid email address", toast());
        assertEquals(0, requestsTo("/api/v1/recipient/activate"));

        type(form, "recipient_email", "kim@example.com");
        // The username is what the server checks for duplicates; a taken one brings an "already
        // exists" toast.
        type(form, "recipient_username", "taken@example.com");
        click(form, "btnSignUp");
        assertTrue(idleUntil(() -> toast().contains("already exists")));
        type(form, "recipient_username", "kim@example.com");
        click(form, "btnSignUp");
        assertTrue(idleUntil(form::isFinishing));
        returnResult(link, form);
        assertEquals(RecipientLocationActivityNew.class, classOf(waitForNextActivity(link)));
        // Waiting and idling the main looper again lets any delayed start run, so the null check
        // proves the location screen was started only once.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("the order opens once", shadowOf(link).getNextStartedActivity());
        Customer kim = server.customer("kim@example.com");
        // The server now holds the customer as active, with the order's name split into first and
        // last name and the typed password.
        assertTrue(kim.active());
        assertEquals("Kim", kim.firstName());
        assertEquals("Lee", kim.lastName());
        assertEquals("kimpass1", kim.password());
        Account account = accounts().getAccountsByType("com.oun.customer")[0];
        assertEquals("kim@example.com", account.name);
        assertEquals("kimpass1", accounts().getPassword(account));
    }
}

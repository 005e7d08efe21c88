/*
 * Exercises the account authenticator and the password helpers against the server: keeping or
 * renewing auth tokens, retrying a request after a 401, the new-password rules in the profile
 * dialog, and the locally stored password check. Each test signs in first, then changes the token,
 * the stored password or the server's settings, and counts the requests the server recorded.
 */
package com.miretor.wings.accounts;

import static com.miretor.wings.accounts.ProfileTest.host;
import static com.miretor.wings.accounts.ProfileTest.passwordDialog;
import static com.miretor.wings.accounts.ProfileTest.shows;
import static com.miretor.wings.accounts.ProfileTest.typeAndNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.miretor.wings.JobTest;
import com.miretor.wings.ui.user.UserProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import io.jsonwebtoken.Jwts;

/** The rules the account jobs rest on: token expiry and renewal, the password rules, the stored password. */
public class AccountRulesTest extends JobTest {

    /**
     * Account manager of the test application; the authenticator keeps tokens and passwords in it,
     * so tests can peek at them and overwrite them directly.
     */
    private final AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());

    /**
     * Calls getAuthToken directly with a response that wraps null; the tests read the outcome from
     * the returned Bundle, either KEY_AUTHTOKEN or KEY_INTENT for the login screen.
     */
    private Bundle authToken(Account account) throws Exception {
        AccountAuthenticator authenticator = new AccountAuthenticator(RuntimeEnvironment.getApplication());
        return authenticator.getAuthToken(new AccountAuthenticatorResponse((IAccountAuthenticatorResponse) null), account, "com.oun.customer", null);
    }

    /**
     * Number of authenticate calls the server has seen; each renewal made with the stored password
     * adds one.
     */
    private long logins() {
        return server.requests().stream().filter(r -> r.path.equals("/api/v1/customer/authenticate")).count();
    }

    @Test
    public void tokenIsKeptWhileValidForAnHourAndRenewedWithTheStoredPasswordOtherwise() throws Exception {
        Account account = signIn("ann@example.com", "secret12");
        String lasting = am.peekAuthToken(account, "com.oun.customer");
        assertEquals(lasting, authToken(account).getString(AccountManager.KEY_AUTHTOKEN));
        // A fresh token from signIn is handed back unchanged, and no authenticate call is made.
        assertEquals(0, logins());

        // Tokens issued from now on last 50 minutes, under the hour named in the test, so the
        // authenticator treats this one as expiring and renews it.
        server.setTokenLifetime(Duration.ofMinutes(50), Duration.ofMinutes(50));
        String expiring = server.tokenFor("ann@example.com");
        am.setAuthToken(account, "com.oun.customer", expiring);
        String renewed = authToken(account).getString(AccountManager.KEY_AUTHTOKEN);
        assertNotEquals(expiring, renewed);
        assertEquals(renewed, am.peekAuthToken(account, "com.oun.customer"));
        assertEquals("secret12", server.lastRequest("/api/v1/customer/authenticate").json().getAsJsonObject()
                .get("password").getAsString());

        // With the expiring token restored and no stored password, renewal is impossible, so the
        // login intent comes back and the count stays at the one renewal above.
        am.setAuthToken(account, "com.oun.customer", expiring);
        am.setPassword(account, null);
        Intent login = authToken(account).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, logins());
    }

    @Test
    public void aRejectedSessionIsRenewedAndTheRequestRetried() throws Exception {
        Account account = signIn("ann@example.com", "secret12");
        // Built locally with 20 days left, so the client sees no reason to renew it, but the
        // server does not accept it.
        String forgotten = Jwts.builder().setSubject("ann@example.com")
                .setExpiration(new Date(System.currentTimeMillis() + Duration.ofDays(20).toMillis())).compact();
        am.setAuthToken(account, "com.oun.customer", forgotten);
        assertEquals("ann@example.com", new AccountAuthenticator(RuntimeEnvironment.getApplication())
                .userService.getCustomerProfile().getEmail());
        // Status codes of the profile calls in order: the first is refused with 401, and the retry
        // after renewal succeeds.
        List<Integer> answers = server.requests().stream().filter(r -> r.path.equals("/api/v1/customer/account"))
                .map(r -> r.responseStatus).collect(java.util.stream.Collectors.toList());
        assertEquals(List.of(401, 200), answers);
        assertNotEquals(forgotten, am.peekAuthToken(account, "com.oun.customer"));
    }

    @Test
    public void newPasswordRules() throws Exception {
        signIn("ann@example.com", "secret12");
        ProfileTest.Host host = host(new UserProfileFragment());
        // Each case is eight characters, inside the length rule, and lacks exactly one kind of
        // character, so it trips exactly one message.
        String[][] cases = {{"ABCDEF12", "The password needs a lower-case letter"},
                {"abcdef12", "The password needs an upper-case letter"},
                {"Abcdefgh", "The password needs a digit"}};
        for (String[] c : cases) {
            List<EditText> f = passwordDialog(host);
            typeAndNext(f.get(1), c[0]);
            assertTrue(c[0], idleUntil(() -> shows(host, c[1])));
            // Focus stays on the new-password field after a failed rule; the dialog is then
            // dismissed so the next case opens a fresh one.
            assertTrue(f.get(1).hasFocus());
            SignInTest.dialog().dismiss();
        }
        List<EditText> f = passwordDialog(host);
        typeAndNext(f.get(1), "Abcdef12");
        // A password that passes every rule lets the next action move focus on to the confirm
        // field.
        assertTrue(f.get(2).hasFocus());
    }

    @Test
    public void storedPasswordCheck() {
        // Before any sign-in there is no stored password, so the check fails.
        assertFalse(AccountUtils.checkPassword(RuntimeEnvironment.getApplication(), "secret12"));
        signIn("ann@example.com", "secret12");
        assertTrue(AccountUtils.checkPassword(RuntimeEnvironment.getApplication(), "secret12"));
        // The check is case sensitive.
        assertFalse(AccountUtils.checkPassword(RuntimeEnvironment.getApplication(), "Secret12"));
        AccountUtils.storePassword(RuntimeEnvironment.getApplication(), "Newpass12");
        assertTrue(AccountUtils.checkPassword(RuntimeEnvironment.getApplication(), "Newpass12"));
        // storePassword changes only the local copy; no change-password request reaches the
        // server.
        assertNull(server.lastRequest("/api/v1/account/change_password"));
    }
}

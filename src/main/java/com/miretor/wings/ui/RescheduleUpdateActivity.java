/*
 * Takes a recipient from a tapped order link to the order screen. onCreate reads the order's
 * public id and the link's first path segment. An "l" link first asks the server about the
 * recipient behind the order. That answer leads to loading the order, to login (request 14) or to
 * registration (request 2), and onActivityResult resumes the order load when those screens return
 * OK. Loading the order by public id hands the result and the raw link query to
 * RescheduleUpdateInfoActivityNew and closes this screen. Eleven or more taps on the header image
 * also cycle the stored profile number.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.miretor.wings.R;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderByPublicIdTask;
import com.miretor.wings.ui.order.UserByOrderPublicIdTask;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Each {id} placeholder arrives in onCreate as the "id" extra; the first path segment ("l" or
 * "wdl" here) picks the branch taken there.
 */
@DeepLink({"https://courier.example/wdl/{id}", "http://courier.example/wdl/{id}",
        "http://wp2.courier.example/wdl/{id}",
        "https://courier.example/l/{id}", "https://wp2.courier.example/l/{id}",
        "http://courier.example/l/{id}", "http://wp2.courier.example/l/{id}"})
public class RescheduleUpdateActivity extends AccountAuthenticatorActivity implements Constants {
    // Public id from the link; both lookup tasks send it, and the order fetch writes it back onto
    // the order it receives.
    String orderPublicId;
    protected ViewFinder viewFinder5;
    private int tapCount = 0;
    // Raw query of the link, or a "params" extra when one is present, forwarded undecoded to the
    // next screen.
    String params;
    // First path segment of the link; only "l", in any case, routes through recipient validation.
    private String prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_login);

        viewFinder5 = new ViewFinder(this);
        viewFinder5.findView(R.id.imageView)
                .setOnClickListener(v -> {
                    // The eleventh tap resets the count and moves the stored profile number 1 to
                    // 2, 2 to 3 or 3 to 1, with a toast naming the new mode.
                    tapCount++;
                    if (tapCount > 10) {
                        tapCount = 0;
                        Integer number = PreferenceUtils.getProfileNumber();
                        Integer nextNumber = number;
                        // A stored number outside 1 to 3 keeps its value, so the second switch
                        // matches no case and neither saves nor toasts.
                        switch (number.intValue()) {
                            case 1:
                            case 2:
                                nextNumber = number + 1;
                                break;
                            case 3:
                                nextNumber = 1;
                                break;
                        }
                        switch (nextNumber) {
                            case 1:
                                PreferenceUtils.setProfileNumber(1);
                                ToastUtils.showInfoToastSafely(this, "LAUNCHING LIVE MODE");
                                break;
                            case 2:
                                PreferenceUtils.setProfileNumber(2);
                                ToastUtils.showInfoToastSafely(this, "LAUNCHING QA MODE");
                                break;
                            case 3:
                                PreferenceUtils.setProfileNumber(3);
                                ToastUtils.showInfoToastSafely(this, "LAUNCHING STAGING MODE");
                                break;
                        }
                    }
                });
        // The tap count restarts at zero each time the activity is created.
        tapCount = 0;

        Intent intent = getIntent();
        boolean isDeepLink = intent.getBooleanExtra(DeepLink.IS_DEEP_LINK, false);
        Bundle extras = intent.getExtras();

        // Without the deep-link flag or any extras, nothing is requested and the layout simply
        // stays on screen.
        if (isDeepLink && extras != null) {
            extras = intent.getExtras();
            orderPublicId = extras.getString("id");
            // A link that DeepLinkDispatch opens carries only its URI: the prefix is its first path
            // segment and the params its query, as WelcomeActivity passes them for a dynamic link.
            Uri link = Uri.parse(extras.getString(DeepLink.URI, ""));
            params = extras.containsKey("params") ? extras.getString("params") : link.getQuery();
            prefix = extras.containsKey("prefix") ? extras.getString("prefix") : link.getPathSegments().get(0);
            try {
                extractHost(extras.getString(DeepLink.URI));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            Log.d("Courier", "DEEP_LINK id:=" + orderPublicId);

            // "l" links check the recipient before the order is shown; any other prefix loads the
            // order at once.
            if (prefix.equalsIgnoreCase("l")) {
                getValidateRecipient();
                // The stored referrer is cleared once validation has been started.
                PreferenceUtils.setReferrer(getApplication(), null);

            } else {
                reloadOrder();

            }
        }
    }

    private void reloadOrder() {
        fetchOrderByPublicId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 comes back from registration. Its "user" extra is used when present, otherwise
        // the user saved in preferences. The login is preferred as account name, with the email
        // used when the login is empty.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            User user = (User) data.getSerializableExtra("user");
            final String userName;
            String password = null;

            if (user != null) {
                password = user.getPassword();
                if (!TextUtils.isEmpty(user.getLogin()))
                    userName = user.getLogin();
                else
                    userName = user.getEmail();
            } else {
                user = PreferenceUtils.getUser();
                password = user.getPassword();
                if (!TextUtils.isEmpty(user.getLogin()))
                    userName = user.getLogin();
                else
                    userName = user.getEmail();
            }
            // The session id becomes the auth token before the account is added, so
            // returnAccountResult reports it.
            authToken = user.getSessionId();

            //Add account
            final Account account = new Account(userName, "com.oun.customer");
            addAccount(password, account);
            returnAccountResult(userName);
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            reloadOrder();
        } else
            finish();
    }

    // Packs account name, type and token as both the authenticator result and a RESULT_OK result,
    // then continues to the order load.
    protected void returnAccountResult(String userName) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, userName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.oun.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);

        reloadOrder();
    }

    // Errors show the server message for a RequestException, the no-connection text for I/O
    // failures, or the raw message otherwise, and always close the screen.
    private void fetchOrderByPublicId() {
        new OrderByPublicIdTask(publicService, this, orderPublicId) {

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(RescheduleUpdateActivity.this, requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException)
                    ToastUtils.showInfoToastResSafely(RescheduleUpdateActivity.this, R.string.no_internet_con);
                else
                    ToastUtils.showInfoToastSafely(RescheduleUpdateActivity.this, e.getMessage());

                finish();

            }

            @Override
            protected void onSuccess(PublicOrder publicOrder) {
                super.onSuccess(publicOrder);
                // The id from the link is stored on the fetched order before the order is passed
                // to the next screen.
                publicOrder.setPublicId(orderPublicId);
                Intent intent = new Intent(RescheduleUpdateActivity.this, RescheduleUpdateInfoActivityNew.class);
                intent.putExtra("order", publicOrder);
                intent.putExtra("params", params);
                startActivity(intent);
                finish();
            }
        }.get();
    }

    // The server answer decides the route. No user goes home. An active user with a session loads
    // the order. An active user without one goes to login with the login name and account flags
    // (request 14). An inactive user goes to registration (request 2). Only I/O failures close
    // without going home.
    private void getValidateRecipient() {
        new UserByOrderPublicIdTask(this, publicService, orderPublicId) {

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    ToastUtils.showInfoToastSafely(RescheduleUpdateActivity.this, "Sorry, but the order can not be viewed currently");
                    navigateHome();

                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(RescheduleUpdateActivity.this, R.string.no_internet_con);
                    finish();
                } else {
                    ToastUtils.showInfoToastSafely(RescheduleUpdateActivity.this, "Sorry, but the order can not be viewed currently");
                    navigateHome();
                }

            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                if (user == null) {
                    navigateHome();
                    return;
                }

                if (user.isActive()) {
                    if (user.isHasSession()) {
                        reloadOrder();
                    } else {
                        Intent recipientLoginIntent = new Intent(context, LoginRecipientActivity.class);
                        recipientLoginIntent.putExtra("username", user.getLogin());
                        recipientLoginIntent.putExtra("isFacebookAccount", user.isFacebookAccount());
                        if (user.isFacebookAccount())
                            recipientLoginIntent.putExtra("facebookId", user.getFacebookId());
                        startActivityForResult(recipientLoginIntent, 14);
                    }
                } else {
                    Intent intent = new Intent(RescheduleUpdateActivity.this, RecipientRegistrationActivity.class);
                    intent.putExtra("user", user);
                    RescheduleUpdateActivity.this.startActivityForResult(intent, 2);

                }
            }
        }.get();

    }


    public String extractHost(String targetUri) throws URISyntaxException {
        if (targetUri == null || targetUri.isEmpty())
            return "courier.example";
        URI uri = new URI(targetUri);
        String host = uri.getHost();

        if (host != null) {
            if (host.startsWith("www."))
                return host.substring(4);
        }
        return host;
    }
}

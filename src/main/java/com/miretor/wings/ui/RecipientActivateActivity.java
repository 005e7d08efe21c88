/*
 * Entry point for a recipient who opens a delivery link. It reads the order's public id from the
 * deep link, picks the server profile from the link's host, and then looks up the recipient's user
 * by that id. Depending on the user, it goes straight to the order, sends the recipient to log in,
 * or sends them to registration, and those screens report back through onActivityResult.
 * continueFlow then loads the public order, opens the recipient location screen and finishes this
 * activity. A hidden tap gesture on the image also switches the server profile.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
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
import com.miretor.wings.ui.order.OrderByPublicIdNewTask;
import com.miretor.wings.ui.order.UserByOrderPublicIdTask;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Activity which displays when recipient gets a link
 */
@DeepLink({"https://delivery.example/n/{id}", "http://delivery.example/n/{id}", "http://wp2.delivery.example/n/{id}", "https://wp2.delivery.example/l/{id}", "https://delivery.example/l/{id}"})
public class RecipientActivateActivity extends AccountAuthenticatorActivity implements Constants {

    protected ViewFinder viewFinder4;
    // Public order id taken from the deep link. Both lookups use it, and it is copied onto the
    // loaded order.
    String orderPublicId;
    // Counts image taps. It resets after every switch, so each switch takes another eleven taps.
    private int tapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_login);
        viewFinder4 = new ViewFinder(this);
        tapCount = 0;
        // More than ten taps on the image cycle through the live, QA and staging profiles
        viewFinder4.findView(R.id.imageView).setOnClickListener(v -> {
            tapCount++;
            if (tapCount > 10) {
                tapCount = 0;
                int number = 1;
                int flavor = PreferenceUtils.getProfileNumber();
                // Next profile: 1 becomes 2, 2 becomes 3 and 3 wraps to 1. Any other value stays
                // unchanged, the second switch then matches no case, and nothing is saved or
                // shown.
                switch (flavor) {
                    case 1:
                        ++flavor;
                        break;
                    case 2:
                        ++flavor;
                        break;
                    case 3:
                        flavor = 1;
                        break;
                    default:
                        break;
                }
                switch (flavor) {
                    case 1:
                        // number is always 1 here, so this stores profile 1, as the other branches
                        // store their own value.
                        PreferenceUtils.setProfileNumber(number);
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
        // Anything not opened as a deep link, or opened without extras, closes at once.
        if (getIntent().getBooleanExtra(DeepLink.IS_DEEP_LINK, false) && getIntent().getExtras() != null) {
            Bundle bundle2 = getIntent().getExtras();
            orderPublicId = bundle2.getString("id");
            String deepLinkHost = null;
            try {
                // A malformed URI is only logged, which leaves the host null and selects profile 1
                // below.
                deepLinkHost = extractHost(bundle2.getString(DeepLink.URI));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            Log.d("Wing", "DEEP_LINK id:=" + orderPublicId);
            if (!TextUtils.isEmpty(deepLinkHost) && deepLinkHost.startsWith("wp2.")) {
                PreferenceUtils.setProfileNumber(2);
            } else {
                PreferenceUtils.setProfileNumber(1);
            }
            getValidateRecipient();
            PreferenceUtils.setReferrer(getApplication(), null);
        } else {
            finish();
        }
    }

    public String extractHost(String url) throws URISyntaxException {
        if (url == null || url.isEmpty()) {
            return "delivery.example";
        }

        URI uri = new URI(url);
        String host = uri.getHost();
        if (host != null) {
            if (host.startsWith("www.")) {
                host = host.substring(4);
            }

            return host;
        }

        return null;
    }

    private void getValidateRecipient() {
        UserByOrderPublicIdTask userByOrderPublicIdTask =
                new UserByOrderPublicIdTask(this, publicService, orderPublicId) {
                    @Override
                    protected void handleException(Exception e) {
                        super.handleException(e);
                        // SocketTimeoutException is itself an IOException, so the next branch
                        // covers every I/O failure. Network errors close this screen, and all
                        // other errors go home.
                        if (e instanceof RequestException) {
                            ToastUtils.showInfoToastSafely(RecipientActivateActivity.this, "Sorry, but the order can not be viewed currently");
                            RecipientActivateActivity.this.navigateHome();
                        } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            ToastUtils.showInfoToastResSafely(RecipientActivateActivity.this, R.string.no_internet_con);
                            RecipientActivateActivity.this.finish();
                        } else {
                            ToastUtils.showInfoToastSafely(RecipientActivateActivity.this, "Sorry, but the order can not be viewed currently");
                            RecipientActivateActivity.this.navigateHome();
                        }
                    }

                    @Override
                    protected void onSuccess(User u) {
                        super.onSuccess(u);
                        if (u == null) {
                            RecipientActivateActivity.this.navigateHome();
                            return;
                        }
                        // An active user with a session goes straight to the order. An active user
                        // without one logs in first with request 14, and the Facebook id is passed
                        // only for Facebook accounts. An inactive user registers with request 2.
                        if (u.isActive()) {
                            if (u.isHasSession()) {
                                continueFlow();
                            } else {
                                Intent intent = new Intent(context, LoginRecipientActivity.class);
                                intent.putExtra("username", u.getLogin());
                                intent.putExtra("isFacebookAccount", u.isFacebookAccount());
                                if (u.isFacebookAccount()) {
                                    intent.putExtra("facebookId", u.getFacebookId());
                                }
                                RecipientActivateActivity.this.startActivityForResult(intent, 14);
                            }
                            return;
                        }
                        Intent intent = new Intent(RecipientActivateActivity.this, RecipientRegistrationActivity.class);
                        intent.putExtra("user", u);
                        RecipientActivateActivity.this.startActivityForResult(intent, 2);
                    }
                };
        userByOrderPublicIdTask.get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a registration result, the returned user is used, or the stored user when the result
        // carries none. The login falls back to the email when it is empty.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK &&
                data != null) {
            String password;
            String login;
            User user = (User) data.getSerializableExtra("user");
            if (user != null) {
                password = user.getPassword();
                login = !TextUtils.isEmpty(user.getLogin()) ? user.getLogin() : user.getEmail();
            } else {
                user = PreferenceUtils.getUser();
                password = user.getPassword();
                login = !TextUtils.isEmpty(user.getLogin()) ? user.getLogin() : user.getEmail();
            }
            // The field keeps the session id for the result built in finishWithAccount, while
            // addAccount receives the password as its token.
            authToken = user.getSessionId();
            Account account = new Account(login, "com.oun.customer");
            String authToken = password;
            addAccount(authToken, account);
            finishWithAccount(login);
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            continueFlow();
        } else {
            finish();
        }
    }

    private void continueFlow() {
        openRecipientLocation();
    }

    private void openRecipientLocation() {
        OrderByPublicIdNewTask orderByPublicIdTask =
                new OrderByPublicIdNewTask(publicService, this, orderPublicId) {
                    @Override
                    protected void handleException(Exception e) {
                        super.handleException(e);
                        // The message is the server's, a no-internet notice for I/O failures, or
                        // the exception text, and every error closes this screen.
                        if (e instanceof RequestException) {
                            RequestException requestException = (RequestException) e;
                            ToastUtils.showInfoToastSafely(RecipientActivateActivity.this, requestException.getMessage());
                        } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            ToastUtils.showInfoToastResSafely(RecipientActivateActivity.this, R.string.no_internet_con);
                        } else {
                            ToastUtils.showInfoToastSafely(RecipientActivateActivity.this, e.getMessage());
                        }
                        RecipientActivateActivity.this.finish();
                    }

                    @Override
                    protected void onSuccess(PublicOrder order) {
                        super.onSuccess(order);
                        // The order gets the deep link's public id before it is passed to
                        // RecipientLocationActivityNew as a non-pickup order.
                        order.setPublicId(orderPublicId);
                        Intent intent = new Intent(RecipientActivateActivity.this, RecipientLocationActivityNew.class);
                        intent.putExtra("isPickup", false);
                        intent.putExtra("order", order);
                        RecipientActivateActivity.this.startActivity(intent);
                        RecipientActivateActivity.this.finish();
                    }
                };
        orderByPublicIdTask.get();
    }

    // Reports the new account through the authenticator result and then continues to the order
    // instead of finishing, so this activity closes only when the order lookup ends.
    protected void finishWithAccount(String accountName) {
        Intent intent = new Intent();
        intent.putExtra("authAccount", accountName);
        intent.putExtra("accountType", "com.oun.customer");
        intent.putExtra("authtoken", authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(Activity.RESULT_OK, intent);
        continueFlow();
    }

}

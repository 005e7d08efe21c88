package com.miretor.wings;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.stubserver.DeliveryServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests: the device and the account framework that Robolectric leaves out, the
 * stand-in delivery server the app is pointed at, and the steps a user takes on a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected DeliveryServer server;

    @Before
    public void startServer() {
        device();
        server = DeliveryServer.start();
        UrlProvider.setUrlProviderInstance(server::url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The screens a test opened stay registered with the default EventBus, which outlives the
     * test; a new process starts with none, so the next test gets a new bus.
     */
    @After
    public void dropSubscribers() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * What a device has and Robolectric leaves unset: its Android id and a media player that plays;
     * and, as a device without Google Play services, no advertising-id service to bind to (bound under
     * Robolectric, the Facebook SDK waits for it forever on the shared AsyncTask threads).
     */
    public static void device() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                dataSource -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /**
     * A customer of the stand-in server who is signed in on the device, as LoginActivity leaves it:
     * the account with its password and token.
     */
    protected Account signIn(String email, String password) {
        server.addCustomer(email, password, "Test", "Customer", "+971501234567");
        Account account = new Account(email, "com.oun.customer");
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        am.addAccountExplicitly(account, password, null);
        am.setAuthToken(account, "com.oun.customer", server.tokenFor(email));
        return account;
    }

    /** Runs the main looper, while background work goes on, until the condition holds (or 30 s pass). */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            sleep(50);
        }
        return false;
    }

    /** Runs the main looper, while background work goes on, until the activity starts another. */
    public static Intent waitForNextActivity(Activity activity) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            sleep(50);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    public static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
    }

    /** The texts a user sees on the screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in one part of the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The device's account framework: adding an account or asking for a token goes to the app's
     * authenticator, as Android does through AccountAuthenticatorService, and an intent it returns
     * is started from the calling activity.
     */
    @Implements(AccountManager.class)
    public static class AccountFramework extends ShadowAccountManager {

        @Implementation
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options, Activity activity,
                AccountManagerCallback<Bundle> callback, Handler handler) {
            Answer answer = new Answer();
            Bundle result = new AccountAuthenticator(RuntimeEnvironment.getApplication())
                    .addAccount(new AccountAuthenticatorResponse(answer), accountType, authTokenType, requiredFeatures, options);
            answer.startOrAnswer(result, activity);
            return answer;
        }

        @Implementation
        protected AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType,
                Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            Answer answer = new Answer();
            Bundle result = new AccountAuthenticator(RuntimeEnvironment.getApplication())
                    .updateCredentials(new AccountAuthenticatorResponse(answer), account, authTokenType, options);
            answer.startOrAnswer(result, activity);
            return answer;
        }

        @Implementation
        protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
            String cached = peekAuthToken(account, authTokenType);
            if (cached != null) return cached;
            Bundle result;
            try {
                result = new AccountAuthenticator(RuntimeEnvironment.getApplication())
                        .getAuthToken(new AccountAuthenticatorResponse(new Answer()), account, authTokenType, null);
            } catch (android.accounts.NetworkErrorException e) {
                return null;
            }
            String token = result == null ? null : result.getString(AccountManager.KEY_AUTHTOKEN);
            if (token != null) setAuthToken(account, authTokenType, token);
            return token;
        }
    }

    /**
     * A device without Google Play services, as Robolectric's is: binding to one of its services
     * fails at once (Robolectric would accept the bind and never connect, which leaves the Facebook
     * SDK's advertising-id lookup waiting for ever on a background thread at each app start).
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class NoPlayServices extends org.robolectric.shadows.ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, android.content.ServiceConnection conn, int flags) {
            return !"com.google.android.gms".equals(intent.getPackage()) && super.bindService(intent, conn, flags);
        }
    }

    /**
     * A list filter filters on its worker thread, as on a device (Robolectric's own shadow runs it
     * on the main thread, where the Places client may not be waited for).
     */
    @Implements(android.widget.Filter.class)
    public static class DeviceFilter {
    }

    /** The answer to one request to the authenticator, given now or when the screen it opened finishes. */
    static class Answer extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        private final CountDownLatch done = new CountDownLatch(1);
        private Bundle result;
        private String error;

        void startOrAnswer(Bundle result, Activity activity) {
            Intent intent = result == null ? null : result.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                new Handler(Looper.getMainLooper()).post(() -> activity.startActivity(intent));
            } else {
                onResult(result);
            }
        }

        @Override public void onResult(Bundle value) { result = value; done.countDown(); }
        @Override public void onRequestContinued() { }
        @Override public void onError(int code, String message) { error = message; done.countDown(); }
        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isDone() { return done.getCount() == 0; }

        @Override
        public Bundle getResult() throws OperationCanceledException {
            return getResult(1, TimeUnit.HOURS);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException {
            try {
                done.await(timeout, unit);
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            if (error != null) throw new OperationCanceledException(error);
            return result;
        }
    }
}

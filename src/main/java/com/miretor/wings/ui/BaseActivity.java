/*
 * Every activity gets its six services filled from the application component during onCreate. It
 * also shares helpers that move between screens: a forced sign-out back to WelcomeActivity, a jump
 * to HomeActivity, and the start of a new order through an EventBus event.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Base of every activity: injects the API services from the application's component in onCreate
 * and holds the navigation every screen shares.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    protected PackageInfo packageInfo;
    @Inject
    protected LogoutService logoutService;
    @Inject
    protected UserService userService;
    @Inject
    protected PublicService publicService;
    @Inject
    protected UserAgentProvider userAgentProvider;
    @Inject
    protected ShoppingService shoppingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs after super.onCreate, so the @Inject fields stay null until this line,
        // and a subclass must call super.onCreate before it uses any service.
        super.onCreate(savedInstanceState);
        ((WingApplication) getApplication()).getApplicationComponent().inject(this);
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and the height is then 0.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The session is no longer accepted: removes the account and restarts from the launcher, which
     * asks for a sign-in again.
     */
    public void handleUnauthorized() {
        logoutService.logout(() -> {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity of the task, so Back cannot return to
            // a screen of the signed-out session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    public void openMainScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
    }

    public void startNewOrder() {
        openMainScreen();
        // post reaches only the subscribers registered at this moment, and startActivity returns
        // before the new screen has been created.
        EventBus.getDefault().post(new NewOrderEvent());
    }

    protected void goBack() {
        onBackPressed();
    }
}

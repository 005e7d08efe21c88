/*
 * Base activity for screens with a toolbar and a side navigation drawer. On create it inflates the
 * subclass layout, binds the toolbar and drawer, and logs an app-open event. After that, each
 * drawer selection is routed to a fragment swap in one shared container, a dialog, an external
 * intent or a background task. State is shared through PreferenceUtils: the chosen locale, a
 * comma-separated list of known promo codes, and a pending order id where 1L means nothing is
 * pending. Changing the language saves the new locale and restarts into WelcomeActivity with the
 * home action.
 */
package com.miretor.wings.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.login.LoginManager;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.User;
import com.miretor.wings.ui.AboutFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.GetTransactionOrdersCountTask;
import com.miretor.wings.ui.HomeFragmentNew;
import com.miretor.wings.ui.LegalListFragment;
import com.miretor.wings.ui.NewsListFragment;
import com.miretor.wings.ui.PromotionsFragment;
import com.miretor.wings.ui.SettingsFragment;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.ui.menu.NavigationDrawerCallbacks;
import com.miretor.wings.ui.menu.NavigationDrawerFragmentNew;
import com.miretor.wings.ui.order.MySendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew_Receiving;
import com.miretor.wings.ui.order.TransactionsFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.iFilterCallback;
import com.miretor.wings.ui.user.GetUserPromotionsTask;
import com.miretor.wings.ui.user.UserProfileFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses only supply the layout through getLayoutResId(). That layout must contain the
 * screen_default_drawer_layout, screen_default_toolbar, screen_default_container and
 * screen_default_navigation_drawer ids, because bindViews, initNavigationDrawer and showFragment
 * look them up and cast them without null checks. userService, tracker, firebaseAnalytics,
 * packageInfo and logoutService come from the base classes.
 */
public abstract class BaseNavigationActivity extends DialogFragmentActivity implements
        NavigationDrawerCallbacks, Constants, iFilterCallback {

    /**
     * Bound in bindViews from the fragment manager. onPrepareOptionsMenu and the select*Item
     * helpers read it, so it must be non-null before the options menu is first prepared.
     */
    protected NavigationDrawerFragmentNew navigationDrawer;
    protected Toolbar toolbar;

    /**
     * Both filter fields start out null. They are only assigned inside onFilter, each
     * time to a freshly created list fragment.
     */
    public iFilterCallback sendReceiveFilter;
    public iFilterCallback receivingFilter;


    /**
     * The locale is saved before restartWithHome runs, because updateLocale reads
     * PreferenceUtils.getLocale() when it builds the new configuration.
     */
    private void applyLanguage(String language) {
        PreferenceUtils.setNotChangedLanguage(false);
        PreferenceUtils.setLocale(language);
        restartWithHome();
    }

    /**
     * Merges the server's promo codes into the stored comma-separated list and returns true only
     * if at least one code was appended; the caller uses that result to decide whether to show the
     * promotions popup. Example: stored "A,B", result [B, C, FIRSTFREE] and isFirstFree() false: B
     * is already known, C is appended and FIRSTFREE is skipped, so "A,B,C" is saved and true is
     * returned.
     */
    private Boolean storeNewPromoCodes(List<PromoCod> promoCods) {
        String promoCodes = PreferenceUtils.getPromoCodeList();
        // The lookup list is built once, before the loop, and is not updated as codes are
        // appended. If the result holds the same new code twice, both copies are appended.
        List<String> codes = new ArrayList<String>(Arrays.asList(promoCodes.split(",")));

        Boolean changesMade = false;

        for (PromoCod promoCod : promoCods) {
            Boolean alreadyHasCode = false;
            for (String code : codes) {
                if (promoCod.getCode().equals(code)) {
                    alreadyHasCode = true;
                    break;
                }
            }
            if (!alreadyHasCode) {
                // FIRSTFREE is treated differently from other codes: it is stored only when
                // PreferenceUtils.isFirstFree() is true. Every other unseen code is always
                // appended.
                if (!(("FIRSTFREE").equals(promoCod.getCode())) || PreferenceUtils.isFirstFree()) {
                    promoCodes = promoCodes + "," + promoCod.getCode();
                    changesMade = true;
                }
            }
        }

        // Preferences are written only when something changed, so a fetch with no new codes leaves
        // the stored list untouched.
        if (changesMade) {
            PreferenceUtils.setPromoCodeList(promoCodes);
        }

        return changesMade;
    }

    /**
     * Inflates the search dialog view and keeps a reference to its text field for the callbacks
     * below. The dialog text comes from string resources and the colours are fixed literals.
     */
    private void showSearchDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.search_dialog_view, null);
        MaterialEditText etFilter = (MaterialEditText) dialogView.findViewById(R.id.etFilter);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.customView(dialogView, false);
        dialogBuilder.title(R.string.search_text);
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.negativeText(R.string.cancel);
        dialogBuilder.autoDismiss(false);
        // On empty input, this callback only recolours the hint and does not dismiss, so the
        // dialog stays open until a keyword is entered. A non-empty keyword is applied to both
        // filters, the keyboard is hidden, and the dialog is dismissed.
        dialogBuilder.onPositive((dialog, which) -> {
            if (TextUtils.isEmpty(etFilter.getText())) {
                etFilter.setHintTextColor(getResources().getColor(R.color.primary_dark));
            } else {
                onFilter(etFilter.getText().toString());
                ApiUtils.hideKeyboard(dialogView);
                dialog.dismiss();
            }
        });
        dialogBuilder.onNegative((dialog, which) -> {
            dialog.dismiss();
        });
        dialogBuilder.positiveColor(Color.parseColor("#2e3359"));
        dialogBuilder.negativeColor(Color.parseColor("#2e3359"));
        dialogBuilder.build().show();
    }

    /**
     * Each call creates new list fragment instances via newInstance(1), replacing whatever the two
     * fields held before, and passes the same keyword to both.
     */
    @Override
    public void onFilter(String keyword) {
        sendReceiveFilter = SendReceiveOrderListFragmentNew.newInstance(1);
        sendReceiveFilter.onFilter(keyword);
        receivingFilter = SendReceiveOrderListFragmentNew_Receiving.newInstance(1);
        receivingFilter.onFilter(keyword);
    }

    /**
     * Sends a Firebase "app_open" event with three fixed string parameters. It runs once per
     * onCreate, so a recreated activity logs it again.
     */
    private void logAppOpenEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("wing_app_open", "App open");
        bundle.putString("event", "App Open");
        bundle.putString("screen_name", "App runned");
        firebaseAnalytics.logEvent("app_open", bundle);
    }

    /**
     * Replaces the content with the given fragment. Home fragments get a
     * transparent toolbar, all other fragments are placed below the toolbar.
     */
    private void showFragment(Fragment fragment, String tag) {
        // The tag argument is never read below; only the fragment decides the layout.
        if (fragment == null) return;

        /**
         * Home screens use a transparent toolbar and
         * are laid out over the whole screen
         */
        if (fragment instanceof HomeFragmentNew) {
            // For home fragments the toolbar gets the transparent drawable and an empty string.
            // The container's BELOW rule is then dropped so the content sits under the toolbar.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.md_transparent));
            getSupportActionBar().setTitle("");

            View contentView = findViewById(R.id.screen_default_container);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // removeRule only exists from API 17. On older versions, adding BELOW with anchor 0
            // clears the rule instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rlp.removeRule(RelativeLayout.BELOW);
            } else {
                rlp.addRule(RelativeLayout.BELOW, 0);
            }
            contentView.setLayoutParams(rlp);
        } else {
            // Non-home fragments switch back to the regular toolbar background. The container is
            // re-anchored below the toolbar, undoing any earlier home layout.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

            View contentView = findViewById(R.id.screen_default_container);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            rlp.addRule(RelativeLayout.BELOW, R.id.screen_default_toolbar);
            contentView.setLayoutParams(rlp);
        }

        // The fragment replaces whatever is in screen_default_container. Callers set the toolbar
        // title after this call returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.screen_default_container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hands the drawer layout to the drawer fragment. bindViews must have run first, or
     * navigationDrawer is null.
     */
    private void initNavigationDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.screen_default_drawer_layout);
        navigationDrawer.setUp(R.id.screen_default_navigation_drawer, drawerLayout);
    }

    /**
     * Installs the bound toolbar as the support action bar, so it depends on bindViews having run
     * first.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Skipped when the application reports promotions as fresh. Otherwise promotions are fetched,
     * and on success any new codes are stored and the popup is shown. The loaded flag is then set
     * whether or not new codes were found.
     */
    private void loadUserPromotions() {
        if (((WingApplication)getApplication()).isPromotionsFresh()) return;

        new GetUserPromotionsTask(userService, this, false) {
            @Override
            protected void onSuccess(List<PromoCod> result) throws Exception {
                super.onSuccess(result);
                if (storeNewPromoCodes(result)) {
                    showPromotionsPopup();
                }
                ((WingApplication)getApplication()).setPromotionsLoaded(true);
            }
        }.get();
    }

    /**
     * Both lookups need setContentView to have run, which is why onCreate calls this after it.
     */
    private void bindViews() {
        navigationDrawer = (NavigationDrawerFragmentNew) getSupportFragmentManager()
                .findFragmentById(R.id.screen_default_navigation_drawer);
        toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
    }

    /**
     * The order is passed under the "order" key. The old-model opener below uses the same key for
     * a different activity.
     */
    private void openNewOrderDetails(OrderNew orderNew) {
        Intent intent = new Intent(this, OrderDetailsActivityNew.class);
        intent.putExtra("order", orderNew);
        startActivity(intent);
    }

    private void openOldOrderDetails(Order order) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Builds an eleven-option language picker. Each radio button is pre-checked from the stored
     * locale, and the listeners below keep the choice exclusive. If the stored locale matches none
     * of the eleven codes, no button starts checked.
     */
    private void showLanguageDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.language_radio_view, null);
        RadioButton rbEng = (RadioButton) dialogView.findViewById(R.id.rb_eng);
        RadioButton rbRu = (RadioButton) dialogView.findViewById(R.id.rb_ru);
        RadioButton rbTr = (RadioButton) dialogView.findViewById(R.id.rb_tr);
        RadioButton rbFr = (RadioButton) dialogView.findViewById(R.id.rb_fr);
        RadioButton rbIt = (RadioButton) dialogView.findViewById(R.id.rb_it);
        RadioButton rbSr = (RadioButton) dialogView.findViewById(R.id.rb_sr);
        RadioButton rbMn = (RadioButton) dialogView.findViewById(R.id.rb_mn);
        RadioButton rbAr = (RadioButton) dialogView.findViewById(R.id.rb_ar);
        RadioButton rbEs = (RadioButton) dialogView.findViewById(R.id.rb_es);
        RadioButton rbUz = (RadioButton) dialogView.findViewById(R.id.rb_uz);
        RadioButton rbLa = (RadioButton) dialogView.findViewById(R.id.rb_la);

        RelativeLayout rlEng = (RelativeLayout) dialogView.findViewById(R.id.rl_en);
        RelativeLayout rlAr = (RelativeLayout) dialogView.findViewById(R.id.rl_ar);
        RelativeLayout rlRu = (RelativeLayout) dialogView.findViewById(R.id.rl_ru);
        RelativeLayout rlFr = (RelativeLayout) dialogView.findViewById(R.id.rl_fr);
        RelativeLayout rlTr = (RelativeLayout) dialogView.findViewById(R.id.rl_tr);
        RelativeLayout rlIt = (RelativeLayout) dialogView.findViewById(R.id.rl_it);
        RelativeLayout rlSer = (RelativeLayout) dialogView.findViewById(R.id.rl_ser);
        RelativeLayout rlEs = (RelativeLayout) dialogView.findViewById(R.id.rl_es);
        RelativeLayout rlUZ = (RelativeLayout) dialogView.findViewById(R.id.rl_uz);
        RelativeLayout rlMn = (RelativeLayout) dialogView.findViewById(R.id.rl_mn);
        RelativeLayout rlLa = (RelativeLayout) dialogView.findViewById(R.id.rl_la);

        // Each block compares the stored code with one language and sets all eleven buttons, so at
        // most one is checked when the dialog opens. The checks run before the listeners are
        // attached, so they do not trigger them.
        if ("en".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(true);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("ar".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(true);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("fr".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(true);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("tr".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(true);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("sr".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(true);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("mn".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(true);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("es".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(true);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("it".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(true);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("uz".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(true);
            rbLa.setChecked(false);
        }

        if ("ru".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(true);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(false);
        }

        if ("la".equals(PreferenceUtils.getLocale())) {
            rbEng.setChecked(false);
            rbRu.setChecked(false);
            rbTr.setChecked(false);
            rbFr.setChecked(false);
            rbSr.setChecked(false);
            rbMn.setChecked(false);
            rbAr.setChecked(false);
            rbEs.setChecked(false);
            rbIt.setChecked(false);
            rbUz.setChecked(false);
            rbLa.setChecked(true);
        }

        // The buttons are not in one group, so each listener clears the other ten when its own
        // button becomes checked. That keeps exactly one selection, which onLanguageSelected
        // relies on. Unchecking a button does nothing.
        rbEng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(true);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });
        rbAr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(true);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);

                }
            }
        });
        rbRu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(true);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbTr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(true);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbFr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(true);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbSr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(true);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbMn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(true);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbEs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(true);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbIt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(true);
                    rbUz.setChecked(false);
                    rbLa.setChecked(false);
                }
            }
        });

        rbUz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(true);
                    rbLa.setChecked(false);
                }
            }
        });

        rbLa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEng.setChecked(false);
                    rbRu.setChecked(false);
                    rbTr.setChecked(false);
                    rbFr.setChecked(false);
                    rbSr.setChecked(false);
                    rbMn.setChecked(false);
                    rbAr.setChecked(false);
                    rbEs.setChecked(false);
                    rbIt.setChecked(false);
                    rbUz.setChecked(false);
                    rbLa.setChecked(true);
                }
            }
        });

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title(getString(R.string.select_language_title));
        dialogBuilder.titleColor(getResources().getColor(R.color.text_color));
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.negativeText(R.string.cancel);
        dialogBuilder.customView(dialogView, false);
        // The confirm callback hands every radio button to onLanguageSelected. That method reads
        // which one is checked and applies that language.
        dialogBuilder.onPositive((dialog, which) -> onLanguageSelected(rbEng, rbAr, rbFr, rbRu, rbTr, rbSr, rbMn, rbEs, rbIt,
                rbUz, rbLa, dialog, which));
        // Cancelling only dismisses, so the stored locale and the running activity stay unchanged.
        dialogBuilder.onNegative((dialog, which) -> {
            dialog.dismiss();
        });
        dialogBuilder.autoDismiss(false);
        dialogBuilder.build().show();
    }

    /**
     * Checks the buttons in a fixed order, English first, and applies the first checked one. If
     * none is checked, no language is applied and the dialog is only dismissed. applyLanguage goes
     * on to restartWithHome, which finishes this activity before dismiss() runs.
     */
    public void onLanguageSelected(RadioButton rbEng, RadioButton rbAr, RadioButton rbFr, RadioButton rbRu, RadioButton rbTr, RadioButton rbSr, RadioButton rbMn, RadioButton rbEs, RadioButton rbIt, RadioButton rbUz, RadioButton rbLa, MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        if (rbEng.isChecked()) {
            applyLanguage("en");
        } else if (rbFr.isChecked()) {
            applyLanguage("fr");
        } else if (rbRu.isChecked()) {
            applyLanguage("ru");
        } else if (rbTr.isChecked()) {
            applyLanguage("tr");
        } else if (rbSr.isChecked()) {
            applyLanguage("sr");
        } else if (rbMn.isChecked()) {
            applyLanguage("mn");
        } else if (rbAr.isChecked()) {
            applyLanguage("ar");
        } else if (rbEs.isChecked()) {
            applyLanguage("es");
        } else if (rbIt.isChecked()) {
            applyLanguage("it");
        } else if (rbUz.isChecked()) {
            applyLanguage("uz");
        } else if (rbLa.isChecked()) {
            applyLanguage("la");
        }
        dialog.dismiss();
    }

    /**
     * Opens a mail chooser addressed to the support_email resource. The subject includes the
     * installed versionName from packageInfo.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.fromParts("mailto", getString(R.string.support_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Android app version - v" + packageInfo.versionName);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Shares the share_app_message text as plain text through a system chooser.
     */
    private void shareApp() {
        String shareText = getString(R.string.share_app_message);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.app_share)));
    }

    /**
     * Shown only when storeNewPromoCodes reports new codes. Both callbacks set the application's
     * promotions-loaded flag before dismissing.
     */
    private void showPromotionsPopup() {
        View dialogView = getLayoutInflater().inflate(R.layout.promotions_popup, null);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.customView(dialogView, false);
        dialogBuilder.positiveText(R.string.promo_popup_check);
        dialogBuilder.negativeText(R.string.promo_popup_later);
        dialogBuilder.positiveColor(getResources().getColor(R.color.new_text_color));
        dialogBuilder.negativeColor(getResources().getColor(R.color.new_text_color));
        // This callback also opens PromotionsFragment in the main container and sets the
        // promotions title. The other callback only dismisses.
        dialogBuilder.onPositive((dialog, which) -> {
            ((WingApplication)getApplication()).setPromotionsLoaded(true);

            showFragment(new PromotionsFragment(), null);
            getSupportActionBar().setTitle(R.string.promotions);
            dialog.dismiss();
        });
        dialogBuilder.onNegative((dialog, which) -> {
            ((WingApplication)getApplication()).setPromotionsLoaded(true);
            dialog.dismiss();
        });
        dialogBuilder.build().show();
    }

    /**
     * Fetches the order whose id is stored in preferences and opens its details when the result is
     * non-null. The stored id is reset to 1L on success, on a null result and on an exception, so
     * a pending order is handled at most once. Case 2 of the navigation switch treats 1L as
     * nothing pending.
     */
    private void getNewModelOrder() {
        OrderGetNewTask newOrderGetTask = new OrderGetNewTask(userService, this, PreferenceUtils.getOrderId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                PreferenceUtils.setOrderId(1L);
            }

            @Override
            protected void onSuccess(OrderNew orderNew) throws Exception {
                super.onSuccess(orderNew);
                if (orderNew != null) {
                    PreferenceUtils.setOrderId(1L);
                    openNewOrderDetails(orderNew);
                }
                PreferenceUtils.setOrderId(1L);
            }
        };
        // The task is made non-cancelable, so the fetch finishes and the id is reset even if the
        // user tries to back out.
        newOrderGetTask.setCancelable(false);
        newOrderGetTask.get();
    }

    /**
     * Same flow as getNewModelOrder, but it uses OrderGetTask and opens the old details activity.
     */
    private void getOldModelOrder() {
        OrderGetTask orderGetTask = new OrderGetTask(userService, this, PreferenceUtils.getOrderId()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                PreferenceUtils.setOrderId(1L);
            }

            @Override
            protected void onSuccess(Order order) throws Exception {
                super.onSuccess(order);
                if (order != null) {
                    PreferenceUtils.setOrderId(1L);
                    openOldOrderDetails(order);
                }
                PreferenceUtils.setOrderId(1L);
            }
        };
        orderGetTask.setCancelable(false);
        orderGetTask.get();
    }

    /**
     * Pending orders are always fetched with the new model.
     */
    private void getOrderItem() {
        getNewModelOrder();
    }

    /**
     * Fetches transaction counts and then shows TransactionsFragment. Only the counts of the four
     * TransactionListPages values are copied into its arguments, each keyed by the enum name with
     * the item id as a long. For a null or empty result the fragment is shown with no arguments.
     * The title is set only after the task succeeds, so on an exception no fragment is shown.
     */
    private void getTransactionCounts() {
        new GetTransactionOrdersCountTask(this, userService) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onSuccess(List<SelectItem> result) throws Exception {
                super.onSuccess(result);
                TransactionsFragment secondFragmentTranscation = new TransactionsFragment();
                if (result != null && !result.isEmpty()) {
                    Bundle bundle = new Bundle();

                    for (SelectItem item : result) {
                        if (item.getName().equals(TransactionListPages.COD_TO_BE_COLLECTED.getValue())) {
                            bundle.putLong(TransactionListPages.COD_TO_BE_COLLECTED.name(), item.getId());
                        } else if (item.getName().equals(TransactionListPages.COD_COLLECTED.getValue())) {
                            bundle.putLong(TransactionListPages.COD_COLLECTED.name(), item.getId());
                        } else if (item.getName().equals(TransactionListPages.WITHDRAWABLE.getValue())) {
                            bundle.putLong(TransactionListPages.WITHDRAWABLE.name(), item.getId());
                        } else if (item.getName().equals(TransactionListPages.WITHDRAWN.getValue())) {
                            bundle.putLong(TransactionListPages.WITHDRAWN.name(), item.getId());
                        }
                    }

                    secondFragmentTranscation.setArguments(bundle);
                }

                showFragment(secondFragmentTranscation, null);
                getSupportActionBar().setTitle(R.string.transactions);
            }
        }.execute();
    }

    /**
     * Two sources for the locale: when the language-changed flag is set, the current
     * configuration's first locale wins and its language code is saved; otherwise a Locale is
     * built from the stored code. The result becomes the JVM default and is pushed into the
     * activity's and base context's resources, so strings resolved afterwards use it.
     */
    private void updateLocale() {
        Locale locale;
        if (PreferenceUtils.isLanguageChanged()) {
            // From API 24 the configuration holds a locale list and index 0 is the primary entry.
            // Older versions only expose the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            PreferenceUtils.setLocale(locale.getLanguage());
        } else {
            locale = new Locale(PreferenceUtils.getLocale());
        }

        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * finish() runs first so this activity leaves the stack. WelcomeActivity is then started with
     * the "action.home" action and CLEAR_TOP plus SINGLE_TOP, which reuses an existing instance
     * instead of stacking a new one.
     */
    public void restartWithHome() {
        finish();
        updateLocale();

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("action.home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Position 0 in the drawer is the home entry; onOptionsItemSelected uses this for the plus
     * action.
     */
    public void selectHomeItem() {
        navigationDrawer.setSelectItem(0);
    }

    /**
     * Show HomeFragmentNew with payload
     */
    public void showHomeFragment(Bundle payload) {
        showFragment(HomeFragmentNew.newInstance(payload), null);
    }

    /**
     * Called when a navigation drawer menu item is selected
     */
    @Override
    public void onNavigationItemSelected(int position, DrawerMenuBean drawerMenuBean) {
        // Invalidating makes onPrepareOptionsMenu run again, so the plus and search items follow
        // the newly selected drawer position.
        invalidateOptionsMenu();

        // every item except logout checks for new promotions
        if (drawerMenuBean.getId() != 14 && AccountUtils.isLoggedIn()) {
            loadUserPromotions();
        }

        // Each case either swaps the content fragment and sets the toolbar title, or starts an
        // external intent, dialog or task without touching the content. Cases 9 and 16 both send
        // feedback mail. Ids not listed fall through to default and do nothing.
        switch (drawerMenuBean.getId()) {
            case 1:
                tracker.set("&mobile_app_version", packageInfo.versionName);
                tracker.set("&source_of_visit", PreferenceUtils.getReferrer());
                tracker.set("&login_status", AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
                User user = PreferenceUtils.getUser();
                // A customer_id of "0" is sent when no user is stored.
                tracker.set("&customer_id", user != null ? user.getCustomerId().toString() : "0");
                tracker.send((new HitBuilders.EventBuilder()).setCategory("New booking page").setAction("Click").setLabel("New booking page").build());
                Bundle bundle = new Bundle();
                bundle.putString("show_page", "New booking page");
                bundle.putString("event", "Click");
                bundle.putString("screen_name", HomeFragmentNew.class.toString());
                firebaseAnalytics.logEvent("new_booking_page", bundle);
                showHomeFragment(null);
                break;
            case 2:
                showFragment(new MySendReceiveOrderListFragmentNew(), null);
                getSupportActionBar().setTitle(R.string.orders);
                // The stored order id is 1L when no order is pending. Any other value means an
                // order should be fetched and its details opened on top of the list just shown.
                if (!PreferenceUtils.getOrderId().equals(1L)) {
                    getOrderItem();
                }
                break;
            case 17:
                // Nothing is shown immediately here; getTransactionCounts shows the fragment and
                // sets its title once the counts arrive.
                getTransactionCounts();
                break;
            case 18:
                showFragment(new PromotionsFragment(), null);
                getSupportActionBar().setTitle(R.string.promotions);
                break;
            case 3:
                showFragment(new UserProfileFragment(), null);
                getSupportActionBar().setTitle(R.string.my_profile);
                break;
            case 8:
                showFragment(new NewsListFragment(), null);
                getSupportActionBar().setTitle(R.string.news);
                break;
            case 11:
                showFragment(new AboutFragment(), null);
                getSupportActionBar().setTitle(R.string.about_anymove);
                break;
            case 21:
                // Opens the open_source_support string resource as a URI with ACTION_VIEW, leaving
                // the current screen as it is.
                String url = getString(R.string.open_source_support);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case 7:
                showFragment(new LegalListFragment(), null);
                getSupportActionBar().setTitle(R.string.legals);
                break;
            case 4:
                showLanguageDialog();
                break;
            case 13:
                showFragment(new SettingsFragment(), null);
                getSupportActionBar().setTitle(R.string.settings);
                break;
            case 9:
                sendFeedbackEmail();
                break;
            case 12:
                shareApp();
                break;
            case 14:

                // The logout steps run through runner. Analytics are sent first, then the Facebook
                // login session is logged out, WelcomeActivity is started, and this activity is
                // finished. No promotions fetch happens for this item because of the id 14 check
                // above.
                logoutService.logout(() -> {
                    tracker.set("&mobile_app_version", packageInfo.versionName);
                    tracker.set("&source_of_visit", PreferenceUtils.getReferrer());
                    tracker.set("&login_status", AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
                    tracker.set("&customer_id", PreferenceUtils.getUser() != null ? PreferenceUtils.getUser().getCustomerId().toString() : "0");
                    tracker.send((new HitBuilders.EventBuilder()).setCategory("Logout intent").setAction("Click").setLabel("Logout intent").build());
                    Bundle logoutBundle = new Bundle();
                    logoutBundle.putString("event", "Click");
                    logoutBundle.putString("screen_name", "Logout intent");
                    firebaseAnalytics.logEvent("login", logoutBundle);
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                });
                break;
            case 16:
                sendFeedbackEmail();
                break;
            default:
                break;
        }
    }

    /**
     * Position 1 is the orders entry, the only position where onPrepareOptionsMenu shows the plus
     * and search items.
     */
    public void selectOrdersItem() {
        navigationDrawer.setSelectItem(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews();
        initToolbar();
        initNavigationDrawer();
        logAppOpenEvent();
    }

    /**
     * Must return a layout containing every screen_default_* id used in this class.
     */
    protected abstract int getLayoutResId();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_orders_fragmnet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_plus:
                selectHomeItem();
                return true;
            case R.id.newSearch:
                showSearchDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem itemPlus = menu.findItem(R.id.action_plus);
        MenuItem itemSearch = menu.findItem(R.id.newSearch);

        if (navigationDrawer.getCurrentSelectedItemPosition() == 1) {
            itemPlus.setVisible(true);
            itemSearch.setVisible(true);
        } else {
            itemPlus.setVisible(false);
            itemSearch.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
}

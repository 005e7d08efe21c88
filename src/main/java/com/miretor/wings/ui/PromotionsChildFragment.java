/*
 * Shows one promotion and lets the user apply its code. The promo arrives through withPromo, which
 * stores it in the arguments; onViewCreated reads it back, loads its image with Picasso and fills
 * the title, subtitle and code. Tapping the reward button records analytics events, shows a toast,
 * saves the promo through PreferenceUtils and sends the host activity to its home screen.
 * setScaleFactor forwards to the page view, which exists only after onViewCreated.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.PromotionPageView;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PromotionsChildFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.promotion_img)
    ImageView promotionImg;
    @BindView(R.id.promotion_title)
    TextView promotionTitle;
    @BindView(R.id.promotion_sub_title)
    TextView promotionSubTitle;
    @BindView(R.id.promotion_code)
    TextView promotionCode;
    @BindView(R.id.get_reward_button)
    Button getRewardButton;
    @BindView(R.id.image_load_progress)
    MaterialProgressBar imageLoadProgress;

    /**
     * Set by withPromo and by onViewCreated from the arguments. It stays null if neither supplied
     * one, and then no text, image or click handling is set up.
     */
    private PromoCod promo;
    private PromotionPageView pageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promotions_child_fragment_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @BindView fields are null until this call binds them to the inflated view.
        ButterKnife.bind(this, view);

        // Looked up directly rather than bound, so it is null if the layout lacks that id;
        // setScaleFactor checks for that.
        pageView = (PromotionPageView) view.findViewById(R.id.promotion_page_view);

        if (getArguments() != null) {
            // Without arguments, promo keeps whatever withPromo put in the field.
            promo = (PromoCod) getArguments().getSerializable("promo");
        }
        if (promo != null) {
            if (!TextUtils.isEmpty(promo.getImageUrl())) {
                Picasso.get()
                        .load(promo.getImageUrl())
                        .into(promotionImg, new Callback() {
                            @Override
                            public void onSuccess() {
                                imageLoadProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(final Exception e) {

                            }
                        });
            } else {
                // Without an image URL a bundled image is used and the progress bar is hidden at
                // once.
                promotionImg.setImageResource(R.drawable.image_1);
                imageLoadProgress.setVisibility(View.GONE);
            }

            if(promo.getTitle() != null){
                // toUpperCase uses the device's default locale.
                promotionTitle.setText(promo.getTitle().toUpperCase());
            }else{
                promotionTitle.setText(null);
            }

            if(promo.getSubtitle() != null){
                promotionSubTitle.setText(promo.getSubtitle());
            }else {
                promotionSubTitle.setText(null);
            }

            if(promo.getCode() != null){
                promotionCode.setText(promo.getCode());
            }else {
                promotionCode.setText(null);
            }

            promotionCode.setSelected(true);
            // The listener is registered only when a promo exists, so onClick runs only once promo
            // has been set.
            getRewardButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_reward_button) {

            tracker.set("&login_status", AccountUtils.isLoggedIn() ? "Logged In" : "Logged Out");
            // The customer id falls back to "0" when no user is stored.
            tracker.set("&customer_id", PreferenceUtils.getUser() != null ?
                    PreferenceUtils.getUser().getCustomerId().toString() : "0");
            if (promo != null && promo.getCode() != null) {
                tracker.set("&promotions", promo.getCode());
            }

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Promotions")
                    .setAction("Click")
                    .setLabel("Promotions")
                    .build());

            Bundle promotionsBundle = new Bundle();
            promotionsBundle.putString("show_page", "Promotions");
            promotionsBundle.putString("event", "Click");
            promotionsBundle.putString("screen_name", "Promotions");
            promotionsBundle.putString("promo_code", promo.getCode());
            firebaseAnalytics.logEvent("promo_code", promotionsBundle);


            // String concatenation turns a null code into the text "null" inside the quotes of
            // this toast.
            ToastUtils.showInfoToastSafely(getActivity(), "\"" + promo.getCode() + "\" promo code has been applied.");
            // Saved before navigating home. The next step throws if the fragment has no activity,
            // or if the host is not a BaseNavigationActivity.
            PreferenceUtils.savePromoCode(promo);
            ((BaseNavigationActivity) Objects.requireNonNull(getActivity())).navigateHome();
        }
    }

    /**
     * @see PromotionPageView#setScaleFactor(float)
     */
    public void setScaleFactor(float scaleFactor) {
        // Calls that arrive before onViewCreated, or when the layout has no page view, are
        // ignored.
        if (pageView != null) {
            pageView.setScaleFactor(scaleFactor);
        }
    }

    /**
     * Returns this so creation and setup can be chained. The promo is also kept in the arguments,
     * so a page the system recreates reads it back in onViewCreated.
     */
    public PromotionsChildFragment withPromo(PromoCod promo) {
        this.promo = promo;
        Bundle arguments = new Bundle();
        arguments.putSerializable("promo", promo);
        setArguments(arguments);
        return this;
    }
}

package com.miretor.wings.ui.onboard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through onboarding pages with a dot indicator and a button bar: Skip calls onSkip, Next
 * moves to the next page and, on the last page, reads Done and calls onDone. Subclasses set the
 * colours and options in onCreate, then hand the pages over with setOnboardPagesReady.
 */
public abstract class OnboardActivity extends AppCompatActivity {

    private ViewPager pager;
    private LinearLayout indicator;
    private View buttonBar;
    private View divider;
    private Button btnSkip;
    private Button btnNext;
    private Button btnFloating;
    private CharSequence nextLabel;

    private List<OnBoardPages> pages = new ArrayList<>();
    private int activeIndicatorColor = android.R.color.white;
    private int inactiveIndicatorColor = android.R.color.darker_gray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);

        pager = findViewById(R.id.onboard_pager);
        indicator = findViewById(R.id.onboard_indicator);
        buttonBar = findViewById(R.id.onboard_button_bar);
        divider = findViewById(R.id.onboard_divider);
        btnSkip = findViewById(R.id.onboard_skip);
        btnNext = findViewById(R.id.onboard_next);
        btnFloating = findViewById(R.id.onboard_floating_button);
        nextLabel = btnNext.getText();

        btnSkip.setOnClickListener(v -> onSkip());
        btnNext.setOnClickListener(v -> showNextPage());
        btnFloating.setOnClickListener(v -> showNextPage());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                updateButtons(position);
            }
        });
    }

    /**
     * Called when the user leaves with Skip.
     */
    public abstract void onSkip();

    /**
     * Called when the user presses Done on the last page.
     */
    public abstract void onDone();

    public void setOnboardPagesReady(List<OnBoardPages> pages) {
        this.pages = pages;
        pager.setAdapter(new OnboardPagerAdapter());

        indicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        updateIndicator(pager.getCurrentItem());
        updateButtons(pager.getCurrentItem());
    }

    /**
     * @param colorRes colour resource of the dot for the page on screen
     */
    public void setActiveIndicatorColor(int colorRes) {
        this.activeIndicatorColor = colorRes;
        updateIndicator(pager.getCurrentItem());
    }

    /**
     * @param colorRes colour resource of the dots for the other pages
     */
    public void setInactiveIndicatorColor(int colorRes) {
        this.inactiveIndicatorColor = colorRes;
        updateIndicator(pager.getCurrentItem());
    }

    /**
     * Darkens the button bar with a translucent black, or leaves it transparent.
     */
    public void setButtonBarDarkened(boolean darkened) {
        buttonBar.setBackgroundColor(darkened ? 0x66000000 : Color.TRANSPARENT);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE for the line above the button bar
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    /**
     * When enabled, a floating button takes the place of the bar's Next button.
     */
    public void setFloatingButtonEnabled(boolean enabled) {
        btnFloating.setVisibility(enabled ? View.VISIBLE : View.GONE);
        btnNext.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    private void showNextPage() {
        int current = pager.getCurrentItem();
        if (current < pages.size() - 1) {
            pager.setCurrentItem(current + 1, true);
        } else {
            onDone();
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(this, i == position ? activeIndicatorColor : inactiveIndicatorColor));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void updateButtons(int position) {
        boolean last = position >= pages.size() - 1;
        btnNext.setText(last ? getText(R.string.done) : nextLabel);
        btnFloating.setText(last ? getText(R.string.done) : nextLabel);
    }

    /**
     * One page view per OnBoardPages; colour and drawable ids left at 0 are not applied.
     */
    private class OnboardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OnBoardPages page = pages.get(position);
            View view = LayoutInflater.from(OnboardActivity.this).inflate(R.layout.onboard_page, container, false);
            TextView title = view.findViewById(R.id.onboard_title);
            TextView description = view.findViewById(R.id.onboard_description);
            ImageView image = view.findViewById(R.id.onboard_image);
            ImageView imageBg = view.findViewById(R.id.onboard_image_bg);

            title.setText(page.getTitle());
            description.setText(page.getDescription());
            if (page.getTitleColor() != 0) {
                title.setTextColor(ContextCompat.getColor(OnboardActivity.this, page.getTitleColor()));
            }
            if (page.getDescriptionColor() != 0) {
                description.setTextColor(ContextCompat.getColor(OnboardActivity.this, page.getDescriptionColor()));
            }
            if (page.getBackgroundColor() != 0) {
                view.setBackgroundColor(ContextCompat.getColor(OnboardActivity.this, page.getBackgroundColor()));
            }
            if (page.getImageResourceId() != 0) {
                image.setImageResource(page.getImageResourceId());
            }
            if (page.getImageBgResourceId() != 0) {
                imageBg.setImageResource(page.getImageBgResourceId());
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

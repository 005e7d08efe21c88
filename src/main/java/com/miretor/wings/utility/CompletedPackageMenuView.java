/*
 * Shows a package menu item's title in a row that inflates c_package_menu_view and binds its views
 * with ButterKnife in onFinishInflate. setItem needs that inflation done first.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.PackageMenuItem;

public class CompletedPackageMenuView extends LinearLayout {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;

    public CompletedPackageMenuView(Context context) {
        this(context, null);
    }

    public CompletedPackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedPackageMenuView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_package_menu_view, this);
        ButterKnife.bind(this);
        // tvTripType gets only the typeface; its text comes from the layout, if set there at all.
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title);
    }

    /**
     * There is no null check; a null item throws here.
     */
    public void setItem(PackageMenuItem packageMenuItem) {
        title.setText(packageMenuItem.getTitle());
    }
}

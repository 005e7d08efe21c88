/*
 * A LinearLayout that, once inflated from XML, adds its own child layout, binds the title TextView
 * through ButterKnife and gives it a bundled font; setTitle then changes the shown text.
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

public class VolumetricPackageMenuView extends LinearLayout {

    @BindView(R.id.title)
    TextView title;

    public VolumetricPackageMenuView(Context context) {
        this(context, null);
    }

    public VolumetricPackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumetricPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VolumetricPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflation must come before bind, because bind looks for R.id.title among the children
        // this call adds; binding first would fail to find it.
        VolumetricPackageMenuView.inflate(getContext(), R.layout.volum_package_menu_view, this);
        ButterKnife.bind(this);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", title);
    }

    /**
     * Works only after onFinishInflate. A view built in code through the constructors alone never
     * inflates its children, so title stays null and this throws.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }
}

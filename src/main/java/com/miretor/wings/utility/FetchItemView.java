/*
 * A LinearLayout that fills itself from fetch_item_view when inflated from XML, then styles its
 * title with the medium custom font and its description with the regular one. The shorter
 * constructors chain down to the three-argument one, and all child setup waits for
 * onFinishInflate.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;

public class FetchItemView extends LinearLayout{
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    public FetchItemView(Context context) {
        this(context, null);
    }

    public FetchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);}

    public FetchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);}

    @TargetApi(21)
    public FetchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);}

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are added only here. A FetchItemView built with a constructor in code and never
        // inflated from XML therefore has no title or description, and its bound fields stay null.
        inflate(getContext(), R.layout.fetch_item_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", this.title);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", this.tvDesc);
    }
}

/*
 * Shows a fetched item's name and shop name in a row that inflates its own layout. ButterKnife
 * binds the title, description and trip-type views in onFinishInflate. setFetchItem must therefore
 * come after inflation.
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
import com.miretor.wings.data.FetchItem;

public class CompletedFetchItemView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.tv_trip_type)
    TextView tvTripType;

    public CompletedFetchItemView(Context context) {
        this(context, null);
    }

    public CompletedFetchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedFetchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompletedFetchItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_fetch_item_view, this);
        ButterKnife.bind(this);
        // tvTripType gets only the typeface; this class never sets its text.
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", tvTripType, title, description);

    }

    /**
     * A null item leaves the previous texts in place.
     */
    public void setFetchItem(FetchItem fetchItem) {
        if(fetchItem != null) {
            title.setText(fetchItem.getName());
            description.setText(fetchItem.getShopName());
        }
    }
}

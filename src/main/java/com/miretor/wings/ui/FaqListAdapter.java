/*
 * List adapter for FAQ entries. It inflates faq_list_item for each row and applies Roboto fonts to
 * the row's title and description views.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.miretor.wings.R;
import com.miretor.wings.data.Faq;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.List;

public class FaqListAdapter extends SingleTypeAdapter<Faq> {
    public FaqListAdapter(LayoutInflater inflater, List<Faq> items) {
        super(inflater, R.layout.faq_list_item);

        setItems(items);
    }

    /**
     * The order matters: index 0 is the title view and index 1 the description, as read by
     * childView in update.
     */
    @Override protected int[] getChildViewIds() {
        return new int[] {
                R.id.tv_title
                ,R.id.tv_desc
        };
    }

    /**
     * Runs for each bound row, so the fonts are applied again every time a recycled row is
     * rebound.
     */
    @Override protected void update(final int position, final Faq item) {
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", childView(0));
        TypefaceUtils.applyTypeface("fonts/Roboto-Light.ttf", childView(1));
    }
}

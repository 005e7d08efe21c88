/*
 * Adapter that renders each DrawerMenuBean as a legal_list_item row showing its title.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.miretor.wings.R;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.List;

public class LegalListAdapter extends SingleTypeAdapter<DrawerMenuBean> {

    public LegalListAdapter(final LayoutInflater inflater, final List<DrawerMenuBean> items) {
        super(inflater, R.layout.legal_list_item);

        setItems(items);
    }

    /**
     * Index 0 in setText and textView refers to tv_title, the only child view listed.
     */
    @Override
    protected int[] getChildViewIds() {
        return new int[] {
             R.id.tv_title

        };
    }

    @Override
    protected void update(final int position, final DrawerMenuBean item) {
        // The font file fonts/Roboto-Regular.ttf is applied to the title view on every bind.
        setText(0, item.getTitle());
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", textView(0));
    }
}

/*
 * List adapter for country entries that also filters them by name. It keeps allItems as a copy of
 * the full list. ItemFilter searches that copy and hands the matches to displayItems with
 * isAllItems false, so the shown rows shrink while allItems stays whole. A later, broader query
 * can then find the hidden entries again.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.miretor.wings.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneCodeListAdapter extends SingleTypeAdapter<CountryItem>
        implements Filterable {

    /**
     * The full unfiltered list that every search runs against; only setItems and displayItems with
     * isAllItems true replace it.
     */
    private List<CountryItem> allItems = null;
    private ItemFilter itemFilter = new ItemFilter();

    public PhoneCodeListAdapter(final LayoutInflater inflater, final List<CountryItem> items) {
        super(inflater, R.layout.country_item_view);
        this.setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.ivImage,
                R.id.tvName,
                R.id.tvCode
        };
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    public void displayItems(final List<CountryItem> items, final boolean isAllItems) {
        super.setItems(items);
        if (isAllItems) {
            allItems = new ArrayList<>(items);
        }
    }

    @Override
    protected void update(final int position, final CountryItem item) {
        // The flag drawable name comes from the country's short name, e.g. "US" becomes "ic_us".
        imageView(0).setImageDrawable(ImageUtils.getDrawableByName("ic_" + item.getCountryShortName().toLowerCase(Locale.ROOT)));

        setText(1, item.getName());
        setText(2, item.getPhoneCode());
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", textView(1));
        TypefaceUtils.applyTypeface("fonts/Roboto-Light.ttf", textView(2));

    }

    /**
     * Overrides the base setItems so any external update, including the one in the constructor,
     * also refreshes allItems.
     */
    @Override
    public void setItems(final List<CountryItem> items) {
        super.setItems(items);
        allItems = new ArrayList<>(items);
    }

    private class ItemFilter extends Filter {

        /**
         * Android runs performFiltering on a worker thread and publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            // Matching is a case-insensitive substring test on the name: "ind" keeps "India" and
            // "Indonesia", and an empty query keeps every item.
            final String filterString = constraint.toString().toLowerCase();
            final FilterResults results = new FilterResults();
            final List<CountryItem> list = allItems;
            final int count = list.size();
            final ArrayList<CountryItem> nlist = new ArrayList<>(count);
            for (CountryItem filterableString : list) {
                if (filterableString.getName().toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            final ArrayList<CountryItem> filteredList = (ArrayList<CountryItem>) results.values;
            displayItems(filteredList, false);
        }

    }

}

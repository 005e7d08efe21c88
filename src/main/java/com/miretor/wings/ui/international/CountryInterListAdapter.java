/*
 * Shows countries as an icon and a name, and filters them by name. setItems stores a copy of the
 * full list. ItemFilter searches that copy case-insensitively. publishResults shows the matches
 * through setFilteredItems with false, so the full list stays available for the next query.
 */
package com.miretor.wings.ui.international;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.miretor.wings.R;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryInterListAdapter extends SingleTypeAdapter<CountryInterItem> implements Filterable {
    /**
     * Base for every filter pass; only setItems, or setFilteredItems with isOriginal true,
     * replaces it.
     */
    private List<CountryInterItem> originalItems = null;
    private ItemFilter itemFilter = new ItemFilter();

    public CountryInterListAdapter(LayoutInflater inflater, List<CountryInterItem> items) {
        super(inflater, R.layout.country_inter_item_view);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.ivImage, R.id.tvName};
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * isOriginal true also makes the given list the new filter base; false changes only what is
     * displayed.
     */
    public void setFilteredItems(List<CountryInterItem> setItems, boolean isOriginal) {
        super.setItems(setItems);
        if (isOriginal) {
            originalItems = new ArrayList<>(setItems);
        }
    }

    @Override
    protected void update(int position, CountryInterItem item) {
        // The drawable name is "ic_" plus the lower-cased sort name: sort name "FR" looks up
        // "ic_fr". A row without a sort name shows no icon.
        String sortName = item.getSortName();
        imageView(0).setImageDrawable(sortName == null ? null : ImageUtils.getDrawableByName("ic_" +  sortName.toLowerCase(Locale.ROOT)));
        setText(1, item.getName());

        // The font asset is applied to the name view on every bind.
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", textView(1));
    }

    @Override
    public void setItems(List<CountryInterItem> items) {
        super.setItems(items);
        originalItems = new ArrayList<>(items);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filterSeq) {
            // Example: the query "IND" becomes "ind" and keeps names such as "India" and
            // "Indonesia".
            String filterString = filterSeq.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List<CountryInterItem> list = originalItems;
            final int count = list.size();
            ArrayList<CountryInterItem> newList = new ArrayList<>(count);
            String filterableString;
            for (CountryInterItem item : list) {
                filterableString = item.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    newList.add(item);
                }
            }
            results.values = newList;
            results.count = newList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence filterSeq, FilterResults results) {
            // performFiltering always stores an ArrayList in values, so this cast matches.
            ArrayList<CountryInterItem> newList = (ArrayList<CountryInterItem>) results.values ;
            setFilteredItems(newList, false);
        }
    }
}

/*
 * Binds address book entries to a list row and filters them by name. setItems keeps a private copy
 * of the full list as the filter's base. ItemFilter always searches that copy. publishResults
 * shows the matches through setFilteredItems with false, so the base is kept and a shorter query
 * can widen the results again.
 */
package com.miretor.wings.ui.address_book;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.utility.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends SingleTypeAdapter<AddressBook> implements Filterable {
   /**
    * Full unfiltered list. Every filter pass searches this copy rather than the displayed items,
    * so removing characters from a query brings earlier matches back.
    */
   private  List<AddressBook> originalItems = null;
    private ItemFilter itemFilter = new ItemFilter();

    public AddressBookAdapter(LayoutInflater inflater, List<AddressBook> list) {
        super(inflater, R.layout.address_book_list_item_new);
        setItems(list);
    }

    @Override
    protected int[] getChildViewIds() {
        // Index 0 is the image view, and update never writes to it; it fills only indices 1 to 3.
        return new int[]{R.id.address_image, R.id.address_name, R.id.phone_number, R.id.address_text};
    }

    @Override
    protected void update(int position, AddressBook item) {
        setText(1, item.getName());
        setText(2, item.getPhone());
        setText(3, item.getAddressData());
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * With updateList false only the displayed items change; true also replaces the filter base
     * with a copy of the new list.
     */
    public void setFilteredItems(List<AddressBook> setItems, boolean updateList) {
        super.setItems(setItems);
        if(updateList) {
            originalItems = new ArrayList<>(setItems);
        }
    }

    @Override
    public void setItems(List<AddressBook> items) {
        super.setItems(items);
        originalItems = new ArrayList<>(items);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filterSeq) {
            // Matching is a case-insensitive substring test: the query "AN" becomes "an" and keeps
            // a name like "Dana", since "dana" contains "an".
            String filterString = filterSeq.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List<AddressBook> list = originalItems;
            final int count = list.size();
            ArrayList<AddressBook> newList = new ArrayList<>(count);
            String filterableString;
            for (AddressBook book : list) {
                filterableString = book.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    newList.add(book);
                }
            }
            results.values = newList;
            results.count = newList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence filterSeq, FilterResults results) {
            // performFiltering always stores an ArrayList in values, so this cast matches what it
            // produced.
            ArrayList<AddressBook> newList = (ArrayList<AddressBook>) results.values ;
            setFilteredItems(newList, false);
        }
    }
}

/*
 * Shows a fixed list of legal document titles through ItemListFragment: the loader builds the list
 * from string resources, LegalListAdapter renders each entry, and every loader error maps to one
 * message.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.R;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class LegalListFragment extends ItemListFragment<DrawerMenuBean> {

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        DrawerMenuBean item = (DrawerMenuBean) listView.getItemAtPosition(position);
    }

    /**
     * The loader is seeded with the current items. The id and bundle are ignored, so refresh and
     * forceRefresh both produce the same six entries.
     */
    @Override
    public Loader<List<DrawerMenuBean>> onCreateLoader(int i, Bundle bundle) {
        return new ThrowableLoaderNoAuthenticated<List<DrawerMenuBean>>(getActivity(), items) {
            @Override
            public List<DrawerMenuBean> loadData() {
                // Six entries numbered 1 to 6 in display order, with titles read from string
                // resources.
                List<DrawerMenuBean> legalList = new ArrayList<>();
                legalList.add(new DrawerMenuBean(getString(R.string.terms_of_use),1));
                legalList.add(new DrawerMenuBean(getString(R.string.contractual_agreement),2));
                legalList.add(new DrawerMenuBean(getString(R.string.privacy_policy),3));
                legalList.add(new DrawerMenuBean(getString(R.string.security_policy),4));
                legalList.add(new DrawerMenuBean(getString(R.string.copyright),5));
                legalList.add(new DrawerMenuBean(getString(R.string.better_partner_guidelines),6));
                return legalList;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after super so that emptyTextView has already been looked up; before that,
        // setEmptyText would do nothing.
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.empty);
    }

    @Override
    protected SingleTypeAdapter<DrawerMenuBean> buildAdapter(List<DrawerMenuBean> items) {
        return new LegalListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    protected int getErrorMessageId(final Exception exception) {
        return R.string.error;
    }
}

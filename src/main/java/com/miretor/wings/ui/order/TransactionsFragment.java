/*
 * Holds four transaction pages in a ViewPager with a matching TabLayout. onViewCreated reads one
 * long per page from the arguments, keyed by the TransactionListPages names, into SelectItems. The
 * pager adapter then builds the pages and each tab's custom view from those items. Swiping the
 * pager moves the tab through TabLayoutOnPageChangeListener, and selecting a tab moves the pager
 * and restyles the tab. onDestroyView unregisters from EventBus and, unless the activity is
 * already destroyed, removes the page fragments before the view goes away.
 */
package com.miretor.wings.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.DialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransactionsFragment extends DialogFragment {
    /**
     * Created in onViewCreated and used again in onDestroyView to look up the page fragments.
     */
    private TransactionsFragmentPagerAdapter pagerAdapter;
    /**
     * Holds one name-and-amount entry per page. It is set to null when there are no arguments, and
     * the adapter then shows 0 on every tab.
     */
    private List<SelectItem> selectItems = new ArrayList<>();


    /**
     * From API 23 this uses the two-argument getColor with the activity's theme; older versions
     * use the deprecated one-argument form.
     */
    @SuppressWarnings("deprecation")
    private int getColorCompat(int color) {
        if (Build.VERSION.SDK_INT < 23) {
            return getResources().getColor(color);
        } else {
            return getResources().getColor(color, getActivity().getTheme());
        }
    }
    @BindView(R.id.transactions_tab_strip)
    TabLayout tabLayout;
    @BindView(R.id.transactions_view_pager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transactions_layout, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Any failure from unregistering is printed and ignored so that the rest of the
            // teardown still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e){
            e.printStackTrace();
        }
        // When the activity is already destroyed, the page removal is skipped and only the parent
        // teardown runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            super.onDestroyView();
            return;
        }
        // look up each page's fragment by tag and remove it before the view goes away
        FragmentManager fm = getFragmentManager();
        // One transaction gathers all four removals so they are committed together below.
        FragmentTransaction ft = fm.beginTransaction();
        // pagerAdapter.getItem builds a new fragment, so its tag is used to find the instance the
        // manager holds; a null result skips that page.
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment != null) {
            fragment = fm.findFragmentByTag(fragment.getTag());
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        // The same lookup repeats for positions 1 to 3, which covers each of the adapter's four
        // pages.
        Fragment fragment1 = pagerAdapter.getItem(1);
        if (fragment1 != null) {
            fragment1 = fm.findFragmentByTag(fragment1.getTag());
            if (fragment1 != null) {
                ft.remove(fragment1);
            }
        }
        Fragment fragment2 = pagerAdapter.getItem(2);
        if (fragment2 != null) {
            fragment2 = fm.findFragmentByTag(fragment2.getTag());
            if (fragment2 != null) {
                ft.remove(fragment2);
            }
        }
        Fragment fragment3 = pagerAdapter.getItem(3);
        if (fragment3 != null) {
            fragment3 = fm.findFragmentByTag(fragment3.getTag());
            if (fragment3 != null) {
                ft.remove(fragment3);
            }
        }
        try {
            // commitAllowingStateLoss lets the removal go ahead even after the state has been
            // saved. Any exception is printed so that super.onDestroyView is still reached.
            ft.commitAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Each page's amount is read as a long stored under its enum constant's name, and a
        // missing key reads as 0 from getLong.
        if (getArguments() != null && !getArguments().isEmpty()) {
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.COD_TO_BE_COLLECTED.name()), TransactionListPages.COD_TO_BE_COLLECTED.name()));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.COD_COLLECTED.name()), TransactionListPages.COD_COLLECTED.name()));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.WITHDRAWABLE.name()), TransactionListPages.WITHDRAWABLE.name()));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.WITHDRAWN.name()), TransactionListPages.WITHDRAWN.name()));
        } else {
            selectItems = null;
        }

        // The child fragment manager makes the page fragments belong to this fragment.
        pagerAdapter = new TransactionsFragmentPagerAdapter(getContext(), getChildFragmentManager(), selectItems);
        viewPager.setAdapter(pagerAdapter);

        // Tabs are added unselected (false) with the adapter's custom view, and the first one is
        // selected only at the end, once the listener is attached.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(pagerAdapter.createTabView(i)), false);
        }
        // Keeps the tab strip in step with pager swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tab, then gives the title the active color and marks
                // cash_amount as selected so its selected state applies.
                viewPager.setCurrentItem(tab.getPosition());
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tab_title);
                textView.setTextColor(getColorCompat(R.color.transactions_tab_active_color));
                customView.findViewById(R.id.cash_amount).setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Undoes the styling from onTabSelected on the tab being left.
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tab_title);
                textView.setTextColor(getColorCompat(R.color.transactions_tab_inactive_color));
                customView.findViewById(R.id.cash_amount).setSelected(false);
            }
        });

        // Because the tabs were added unselected and the listener now exists, selecting tab 0
        // really changes the selection and runs onTabSelected, which gives the first tab its
        // active styling.
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0);
    }
}

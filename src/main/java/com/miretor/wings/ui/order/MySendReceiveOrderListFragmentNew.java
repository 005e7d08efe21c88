/*
 * Hosts a tabbed ViewPager backed by SendReceiveOrderFragmentPagerNewAdapter in the my_order_view
 * layout, and removes its first two pages when the view is destroyed. onViewCreated creates the
 * adapter and binds it to the TabLayout. onDestroyView uses that adapter, so it assumes
 * onViewCreated has already run.
 */
package com.miretor.wings.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.R;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.utility.TabLayoutHelper;
import com.google.android.material.tabs.TabLayout;

public class MySendReceiveOrderListFragmentNew  extends DialogFragment {

    private SendReceiveOrderFragmentPagerNewAdapter pagerAdapter;

    public MySendReceiveOrderListFragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_order_view, containter, false);
    }

    @Override
    public void onDestroyView() {
        // isDestroyed() is only available from API 17. If the activity is already gone, the
        // removal transaction is skipped and only the base teardown runs.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getActivity().isDestroyed()) {
            super.onDestroyView();
            return;
        }

        // The fragments at pages 0 and 1 are looked up by their tags and removed together. A null
        // page, or one not found under its tag, is left out.
        FragmentManager manager      = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment myOrderFragment = pagerAdapter.getFragment(0);
        if (myOrderFragment != null) {
            Fragment fragment        = manager.findFragmentByTag(myOrderFragment.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        Fragment diyOrderFragment = pagerAdapter.getFragment(1);
        if (diyOrderFragment != null) {
            Fragment fragment        = manager.findFragmentByTag(diyOrderFragment.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        try {
            // Committing with allowed state loss keeps removal working after state is saved. Any
            // other exception is printed, and super.onDestroyView() still runs.
            transaction.commitAllowingStateLoss();
        } catch (Exception e ) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragment_home_pager_sliding_tab);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_home_view_pager);

        // Built on the activity's support fragment manager, so the pages outlive this fragment's
        // view unless onDestroyView removes them.
        pagerAdapter = new SendReceiveOrderFragmentPagerNewAdapter(getActivity(), getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(tabLayout, viewPager);
        // Applied after scrollable mode is set, so the helper starts from that mode.
        tabLayoutHelper.setAutoAdjustTabModeEnabled(true);

    }

}

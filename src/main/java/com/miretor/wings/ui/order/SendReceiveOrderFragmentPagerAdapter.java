/*
 * Supplies the two tabs of an order screen, sending first and receiving second, each as the same
 * list fragment class given a one-based page number. The list fragment reads that number to choose
 * which orders to request.
 */
package com.miretor.wings.ui.order;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miretor.wings.R;

public class SendReceiveOrderFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public SendReceiveOrderFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return SendReceiveOrderListFragment.newInstance(position + 1);
            case 1:
                return SendReceiveOrderListFragment.newInstance(position + 1);
            default:
                return SendReceiveOrderListFragment.newInstance(position + 1);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return context.getString(R.string.tab_sending);
            case 1:
                return context.getString(R.string.tab_receiving);
            default:
                return context.getString(R.string.tab_sending);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    private final SparseArray<Fragment> fragments = new SparseArray<>();

    /**
     * Keeps each page fragment the base class hands out, so getFragment can return it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The live fragment of the page at position, or null while that page is not instantiated.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}

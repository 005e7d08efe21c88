/*
 * Supplies the two order tabs, sending then receiving, using a separate fragment class for each.
 * The direction is fixed by which class is built, not by the number passed to newInstance.
 * Position 0 yields the sending list and position 1 the receiving list, each given the zero-based
 * position.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miretor.wings.R;

public class SendReceiveOrderFragmentPagerNewAdapter extends SendReceiveOrderFragmentPagerAdapter {

    private Context context;
    public SendReceiveOrderFragmentPagerNewAdapter(Context context, FragmentManager fm) {
        super(context, fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return SendReceiveOrderListFragmentNew.newInstance(position);
            case 1:
                return SendReceiveOrderListFragmentNew_Receiving.newInstance(position);
            default:
                return SendReceiveOrderListFragmentNew.newInstance(position + 1);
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
}

/*
 * Supplies one PromotionsChildFragment per promotion to a ViewPager, giving each new fragment the
 * promotion at its position.
 */
package com.miretor.wings.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miretor.wings.data.PromoCod;

import java.util.ArrayList;
import java.util.List;

public class PromotionsPagerAdapter extends FragmentPagerAdapter {

	private List<PromoCod> items = new ArrayList<>();

	public PromotionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		PromotionsChildFragment fragment = new PromotionsChildFragment();
		fragment.withPromo(items.get(position));

		return fragment;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setItems(List<PromoCod> items) {
		// Keeps the given list itself and does not notify the pager, so the items are set before
		// the adapter is attached.
		this.items = items;
	}
}

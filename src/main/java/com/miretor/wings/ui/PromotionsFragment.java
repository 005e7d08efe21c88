/*
 * Shows the user's promotions as a paged carousel with a row of dots below it, or an error panel
 * when there are none or loading fails. onViewCreated binds the views, sets up the pager so that
 * neighbouring cards show at the sides, and starts loadPromotions. Its success callback attaches a
 * fresh adapter and rebuilds the dots. While paging, onPageScrolled resizes the leaving and
 * arriving cards, and page selection and dot taps keep the pager and the dots in step.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.ui.user.GetUserPromotionsTask;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.List;

public class PromotionsFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Replaced on every successful load; refreshPagination and onPageScrolled read whichever
	 * adapter is current.
	 */
	private PromotionsPagerAdapter pagerAdapter;
	private DisplayMetrics displayMetrics;

	@BindView(R.id.connection_failed_layout) RelativeLayout connectionFailed;
	@BindView(R.id.view_pager_layout) LinearLayout viewPagerLayout;
	@BindView(R.id.try_again_button) Button tryAgainButton;
	@BindView(R.id.promotions_view_pager) ViewPager viewPager;
	@BindView(R.id.promotions_pagination) LinearLayout paginationLayout;
	@BindView(R.id.error_text) TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.promotions_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.bind(this, view);

		displayMetrics = getResources().getDisplayMetrics();
		pagerAdapter = new PromotionsPagerAdapter(getChildFragmentManager());

		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
		int paddingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
		int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);

		// With clipping off, the 40dp side padding shows parts of the neighbouring pages, and the
		// negative margin draws them 20dp closer to the current one.
		viewPager.setClipToPadding(false);
		viewPager.setPageMargin(-pageMargin);
		viewPager.setPadding(paddingSize, paddingVertical, paddingSize, paddingVertical);
		// Keeps up to five pages on each side alive, so the fragments resized in onPageScrolled
		// stay attached.
		viewPager.setOffscreenPageLimit(5);
		viewPager.addOnPageChangeListener(this);

		tryAgainButton.setOnClickListener(v -> {
			// The error panel is hidden before retrying; the load callbacks show it again if
			// needed.
			connectionFailed.setVisibility(View.GONE);
			loadPromotions();
		});

		loadPromotions();
	}

	private View.OnClickListener paginationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			viewPager.setCurrentItem(position);
		}
	};

	private void loadPromotions() {
		// The callbacks touch views and getActivity(); onSuccess stops after closing the progress
		// dialog when the fragment is no longer attached by the time the task finishes.
		new GetUserPromotionsTask(userService, getActivity(), true){
			@Override
			protected void onSuccess(List<PromoCod> promotions) throws Exception {
				super.onSuccess(promotions);
				if(!isActivityAttached()) return;

				WingApplication wingApplication = (WingApplication) getActivity().getApplication();
				wingApplication.setPromotionsLoaded(true);

				// An empty list reuses the error panel with a no-promotions message and hides the
				// retry button.
				if(promotions.size() == 0){
					viewPagerLayout.setVisibility(View.GONE);
					connectionFailed.setVisibility(View.VISIBLE);
					tryAgainButton.setVisibility(View.GONE);
					errorText.setText(R.string.you_dont_have_promotions);
				} else {
					for(PromoCod promo : promotions){
						// A single FIRSTFREE code while the preference reports false suppresses
						// the whole carousel, not just that card.
						if("FIRSTFREE".equals(promo.getCode()) && !PreferenceUtils.isFirstFree()){
							viewPagerLayout.setVisibility(View.GONE);
							connectionFailed.setVisibility(View.VISIBLE);
							tryAgainButton.setVisibility(View.GONE);
							errorText.setText(R.string.you_dont_have_promotions);
							return;
						}
					}

					// setItems does not notify the pager, so the items go into a new adapter
					// before it is attached.
					pagerAdapter = new PromotionsPagerAdapter(getChildFragmentManager());
					pagerAdapter.setItems(promotions);

					viewPager.setAdapter(pagerAdapter);
					refreshPagination();

					viewPagerLayout.setVisibility(View.VISIBLE);
					connectionFailed.setVisibility(View.GONE);
				}
			}

			@Override
			protected void handleException(Exception e) {
				super.handleException(e);
				viewPagerLayout.setVisibility(View.GONE);
				connectionFailed.setVisibility(View.VISIBLE);

				e.printStackTrace();
			}
		}.get();
	}

	private void refreshPagination() {
		paginationLayout.removeAllViews();

		for(int i = 0; i < pagerAdapter.getCount(); i++) {
			View view = new View(getActivity());

			// The view is added first because LinearLayout gives it LinearLayout.LayoutParams on
			// addView, and the cast below needs them.
			paginationLayout.addView(view);

			int sizeInDP = 8;
			int marginBetweenInDP = 4;
			// At density 3 each dot is 24 px square with 12 px on each side, so neighbouring dots
			// sit 24 px apart.
			int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP, displayMetrics);
			int marginBetween = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBetweenInDP, displayMetrics);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = sizeInPx;
			params.height = sizeInPx;
			params.leftMargin = marginBetween;
			params.rightMargin = marginBetween;

			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.promotions_pagination_selector);
			view.setTag(i);
			// Only the current page's dot is marked selected, and the selector drawable shows that
			// state.
			view.setSelected(i == viewPager.getCurrentItem());
			view.setOnClickListener(paginationClickListener);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The leaving page shrinks from 1 to 0.7 and the arriving page grows from 0.7 to 1. At
		// offset 0.5 both get 0.85, from 1 - 0.15 and 0.15 + 0.7.
		if(0f <= positionOffset && positionOffset <= 1f){
			float factor = 0.3f;
			float scaleFactorCurrent = positionOffset * factor;
			float scaleFactorNext = scaleFactorCurrent + (1 - factor);

			// instantiateItem returns the fragment the manager already holds for that position, or
			// creates one.
			PromotionsChildFragment currentFragment = (PromotionsChildFragment) pagerAdapter.instantiateItem(viewPager, position);
			currentFragment.setScaleFactor(1 - scaleFactorCurrent);

			// The last page has no next page to grow.
			if(position < pagerAdapter.getCount() - 1){
				PromotionsChildFragment nextFragment = (PromotionsChildFragment) pagerAdapter.instantiateItem(viewPager, position + 1);
				nextFragment.setScaleFactor(scaleFactorNext);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step whether the page changed by a swipe or by a dot tap.
		int childCount = paginationLayout.getChildCount();

		for(int i = 0; i < childCount; i++){
			View child = paginationLayout.getChildAt(i);
			child.setSelected(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}

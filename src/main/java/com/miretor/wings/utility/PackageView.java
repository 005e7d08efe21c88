/*
 * Expandable panel that asks how a package should be sent, using the courier prices that
 * UserService returns for the current origin, destination and menu item. Tapping the title
 * discards the shown rows, starts a fresh price request and toggles the content. The response is
 * grouped in categories and flattened into an ArrayAdapter whose rows show icons and prices. If it
 * holds exactly one package, that package is chosen directly instead. The chosen package is kept
 * in packageItem and passed to OnPackageListener. The three setters clear loaded rows when their
 * value changes, and loadItems does nothing until all three have been set.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.CategoryPackageItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.transitionseverywhere.extra.Scale;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageView extends ExpandableLinearLayout {

	@Inject
	UserService userService;


	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.content)
	LinearLayout content;
	@BindView(R.id.listView)
	ListView listView;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	/**
	 * Route ends sent with the price request; together with menuItem both must be non-null before
	 * loadItems does any work.
	 */
	private Place fromPlace;
	private Place toPlace;

	private PackageMenuItem menuItem;

	private OnPackageListener listener;
	/**
	 * Last chosen package, set by a row click, by a single-package response or by setPackageItem.
	 * clearItems does not reset it.
	 */
	private NewPackageItem packageItem;
	/**
	 * Created in onFinishInflate, so clearItems checks for null in case a setter runs before
	 * inflation.
	 */
	private ArrayAdapter<NewPackageItem> adapter;

	public PackageView(Context context) {
		this(context, null);
	}

	public PackageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PackageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public PackageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void clearItems() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * Returns silently, without showing the progress bar, until origin, destination and menu item
	 * are all set. Otherwise the progress bar stays visible until the task reports success or an
	 * exception.
	 */
	public void loadItems() {

		if (fromPlace == null
				|| toPlace == null
				|| menuItem == null) {
			return;
		}

		ViewUtils.setGone(progressBar, false);
		new MyRoboAsyncTask<List<CategoryPackageItem>>(getContext()) {

			@Override
			protected void onException(Exception e) {
				super.onException(e);
				ViewUtils.setGone(progressBar, true);
			}


			@Override
			public List<CategoryPackageItem> call() throws RequestException, JSONException, IOException {
				// Reads the three fields when call runs, not when loadItems was invoked.
				return userService.getCourierTypePrices(fromPlace, toPlace, menuItem);
			}

			@Override
			protected void onSuccess(List<CategoryPackageItem> categoryPackageItems) throws Exception {
				super.onSuccess(categoryPackageItems);
				ViewUtils.setGone(progressBar, true);
				setItems(categoryPackageItems);
			}

		}.execute();
	}

	public NewPackageItem getPackageItem() {
		return packageItem;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children must be inflated into this layout before ButterKnife can bind them, and the
		// adapter below needs the bound listView.
		LinearLayout.inflate(getContext(), R.layout.package_menu_view, this);
		ButterKnife.bind(this);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
		title.setText(R.string.how_do_you_want_us);


		// Injection runs only outside the layout editor, so in edit mode userService stays null.
		if (!isInEditMode()) {
			WingApplication wingApplication = (WingApplication) getContext().getApplicationContext();
			wingApplication.getApplicationComponent().inject(this);
		}

		adapter = new ArrayAdapter<NewPackageItem>(getContext(),
				R.layout.package_new_item_list) {

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				// Rows are recycled, so each branch below sets its image, visibility and text
				// again rather than relying on what the previous row left.
				View row = convertView;
				if (row == null) {
					row = LayoutInflater.from(getContext())
							.inflate(R.layout.package_new_item_list, parent, false);
				}

				NewPackageItem item = getItem(position);
				ImageView imageView = (ImageView) row.findViewById(R.id.imageId);

				// Names are matched ignoring case, and any name not listed gets the
				// next_business_day drawable.
				if("urgent".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.new_urgent_icon);
				} else if("same day".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.same_day_icon);
				} else if("saver".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.new_saver_icon);
				} else {
					imageView.setImageResource(R.drawable.next_business_day);
				}

				TextView name = (TextView) row.findViewById(R.id.nameId);
				name.setText(item.getName());

				TextView delivery = (TextView) row.findViewById(R.id.deliveryId);
				delivery.setText(item.getDeliverLabelHelper());

				ImageView vehicleTypeImage = (ImageView) row.findViewById(R.id.vehicleTypeImage);
				// Only urgent rows show a vehicle icon. A vehicle type other than bike, sedan or
				// minivan shows no icon.
				if ("urgent".equalsIgnoreCase(item.getName())) {
					vehicleTypeImage.setVisibility(View.VISIBLE);
					if("bike".equals(item.getVehicleType())){
						vehicleTypeImage.setImageResource(R.drawable.bike_icon);
					}else if("sedan".equals(item.getVehicleType())){
						vehicleTypeImage.setImageResource(R.drawable.car_icon_p);
					}else if("minivan".equals(item.getVehicleType())){
						vehicleTypeImage.setImageResource(R.drawable.van_icon);
					}else{
						vehicleTypeImage.setImageDrawable(null);
					}
				} else {
					vehicleTypeImage.setVisibility(View.GONE);
				}

				TextView fullPrice = (TextView) row.findViewById(R.id.full_price_id);
				OrderPrice orderPrice = item.getOrderPrice();
				Route route = orderPrice.getRoute();
				// For urgent rows, a formatted base rate of 10, a moving rate of 2 and currency
				// EUR give "10 EUR + 2 * " followed by the route's distance text. A moving rate of
				// 0 drops the " + 2" part. Rows other than urgent and same day get an empty text.
				if("urgent".equalsIgnoreCase(item.getName())) {
					String price = ApiUtils.formatDecimal(orderPrice.getBaseRate()) + " " + PreferenceUtils.getCurrencyCode() +
							(orderPrice.getMovingRate() > 0 ? " + " + ApiUtils.formatDecimal(orderPrice.getMovingRate()) : "") + " * " + route.getDistanceText();
					fullPrice.setText(price);
				} else if("same day".equalsIgnoreCase(item.getName())) {
					fullPrice.setText(ApiUtils.formatDecimal(orderPrice.getTotal()) + " " + PreferenceUtils.getCurrencyCode());
				} else {
					fullPrice.setText("");
				}

				TextView price = (TextView) row.findViewById(R.id.priceId);
				// The right-hand price is the order total, a space and the currency code, whatever
				// the package type.
				price.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(orderPrice.getTotal())));

				TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",
						delivery, fullPrice);

				TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf",
						name, price);

				return row;
			}

		};
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		// packageItem is updated on every click, but the content is toggled and the listener told
		// only when a listener has been set.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			packageItem = (NewPackageItem) parent.getItemAtPosition(position);
			if (listener != null) {
				toggleLayout(content);
				listener.onPackageSelected(packageItem);
			}
		});
	}

	@OnClick(R.id.title)
	public void open(View view) {
		// Each tap discards the current rows and requests prices again, even when no input has
		// changed.
		ApiUtils.hideKeyboard(this);

		clearItems();
		loadItems();

		// reset the expanded flag before toggling the content
		expanded = false;
		toggleLayout(content);
	}

	public void setFromPlace(Place fromPlace) {
		// Setting the first place never clears anything. A later place clears the rows only when
		// isSameLocation reports a different location.
		if (this.fromPlace != null) {
			if (!this.fromPlace.isSameLocation(fromPlace)) {
				clearItems();
			}
		}
		this.fromPlace = fromPlace;
	}

	public void setItems(List<CategoryPackageItem> items) {
		// Exactly one category holding exactly one package selects that package. One category with
		// several packages lists only that category. Any other count of categories lists them all.
		if(items != null && items.size() == 1){
			CategoryPackageItem categoryItem = items.get(0);
			ArrayList<NewPackageItem> dailyCategoryItems = categoryItem.getPackageItems();
			// a single available package is selected without showing the list
			if(dailyCategoryItems != null && dailyCategoryItems.size() == 1){
				packageItem = dailyCategoryItems.get(0);
				// On this path the adapter is not touched, so rows from an earlier load stay in
				// it.
				if (listener != null) {
					listener.onPackageSelected(packageItem);
				}
			}else{
				clearItems();
				adapter.addAll(categoryItem.getPackageItems());
				// The transition must begin before the visibility and height changes so that those
				// changes are animated with Scale.
				TransitionManager.beginDelayedTransition(this, new Scale());
				ViewUtils.setGone(listView,false);
				ApiUtils.setListViewHeightBasedOnChildren(listView);
			}
		}else{
			clearItems();
			// Categories are flattened in order: two categories with 2 and 3 packages give one
			// list of 5 rows.
			for (CategoryPackageItem categoryItem : items) {
				adapter.addAll(categoryItem.getPackageItems());
			}
			TransitionManager.beginDelayedTransition(this, new Scale());
			ViewUtils.setGone(listView,false);
			ApiUtils.setListViewHeightBasedOnChildren(listView);
		}
	}

	public void setListener(OnPackageListener listener) {
		this.listener = listener;
	}

	public void setMenuItem(PackageMenuItem menuItem) {

		if (this.menuItem != null) {
			// Menu items are compared by id, so a different object with the same id keeps the
			// loaded rows.
			if (!this.menuItem.getId().equals(menuItem.getId())) {
				clearItems();
			}
		}
		this.menuItem = menuItem;
	}

	public void setPackageItem(NewPackageItem packageItem) {
		this.packageItem = packageItem;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setToPlace(Place toPlace) {
		if (this.toPlace != null) {
			if (!this.toPlace.isSameLocation(toPlace)) {
				clearItems();
			}
		}
		this.toPlace = toPlace;
	}

	/**
	 * Receives the package chosen either by a row click or by a response that held a single
	 * package.
	 */
	public interface OnPackageListener {

		void onPackageSelected(NewPackageItem packageMenuItem);
	}
}

/*
 * Expandable panel that lists package prices for a trip between two address book entries and a
 * volumetric weight choice. When the title is tapped and the list is empty, the panel fetches
 * prices from UserService. Each request is tagged through loadGeneration, so a response that
 * arrives after the inputs changed, or after a newer request began, is dropped. A non-empty
 * response either selects its only package or fills the adapter, whose rows show icons, a struck
 * old total and the current total. An empty response, like a failed request, shows the error layer
 * instead. The chosen package is kept in packageItem and passed to OnPackageListener.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageViewNew extends ExpandableLinearLayout {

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
	 * Shown when a request fails or returns no packages. Hidden when a load starts, on each open
	 * and when rows are listed.
	 */
	@BindView(R.id.ll_error_layer)
	LinearLayout ll_error_layer;
	@BindView(R.id.tv_error_text)
	TextView tv_error_text;

	private AddressBook fromPlace;
	private AddressBook toPlace;

	private VolumetricWeightItem menuItem;

	private OnPackageListener listener;
	private PackageItemNew packageItem;
	private ArrayAdapter<PackageItemNew> adapter;
	/**
	 * Bumped by clearItems and by every loadItems, and a response is applied only if the counter
	 * still equals the value its request took. Example: a load takes 3, then a changed destination
	 * makes it 4, so the response for 3 is dropped.
	 */
	private int loadGeneration;

	public PackageViewNew(Context context) {
		this(context, null);
	}

	public PackageViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PackageViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public PackageViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void clearItems() {
		// Incrementing here makes any request still in flight stale, so its result cannot refill
		// rows for old inputs.
		loadGeneration++;
		if (adapter != null) {
			adapter.clear();
		}
	}

	public void loadItems() {

		if (fromPlace == null
				|| toPlace == null
				|| menuItem == null) {
			return;
		}

		ViewUtils.setGone(progressBar, false);
		ViewUtils.setGone(ll_error_layer, true);
		// Pre-increment stores the new value in both the field and the final local captured by the
		// task.
		final int generation = ++loadGeneration;
		new MyRoboAsyncTask<List<PackageItemNew>>(getContext()) {

			@Override
			protected void onException(Exception e) {
				super.onException(e);
				ViewUtils.setGone(progressBar, true);
				ViewUtils.setGone(ll_error_layer, false);
			}


			@Override
			public List<PackageItemNew> call() throws RequestException, JSONException, IOException {
				return userService.getStartingFromPackagePrices(fromPlace, toPlace, menuItem);
			}

			@Override
			protected void onSuccess(List<PackageItemNew> packageItems) throws Exception {
				super.onSuccess(packageItems);
				// The progress bar is hidden before the staleness check, so a dropped response
				// still hides it.
				ViewUtils.setGone(progressBar, true);
				if (generation != loadGeneration) {
					return;
				}
				setItems(packageItems);
			}

		}.execute();
	}

	public PackageItemNew getPackageItem() {
		return packageItem;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout.inflate(getContext(), R.layout.package_menu_view, this);
		ButterKnife.bind(this);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tv_error_text);
		title.setText(R.string.how_do_you_want_us);


		if (!isInEditMode()) {
			WingApplication wingApplication = (WingApplication) getContext().getApplicationContext();
			wingApplication.getApplicationComponent().inject(this);
		}

		adapter = new ArrayAdapter<PackageItemNew>(getContext(),
				R.layout.package_new_item_list) {

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					// New rows are inflated from package_item_list_new_view rather than the layout
					// passed to the adapter constructor.
					row = LayoutInflater.from(getContext())
							.inflate(R.layout.package_item_list_new_view, parent, false);
				}

				PackageItemNew item = getItem(position);
				ImageView imageView = (ImageView) row.findViewById(R.id.imageId);

				// Names are matched ignoring case. fbs has its own icon here, and any name not
				// listed gets next_business_day.
				if("urgent".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.new_urgent_icon);
				} else if("same day".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.same_day_icon);
				} else if("saver".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.new_saver_icon);
				} else if("fbs".equalsIgnoreCase(item.getName())) {
					imageView.setImageResource(R.drawable.fbs_list_icon);
				} else {
					imageView.setImageResource(R.drawable.next_business_day);
				}

				TextView name = (TextView) row.findViewById(R.id.nameId);
				name.setText(item.getName());

				TextView delivery = (TextView) row.findViewById(R.id.deliveryId);
				delivery.setText(item.getDescription());

				ImageView vehicleTypeImage = (ImageView) row.findViewById(R.id.vehicleTypeImage);
				// Only urgent rows show a vehicle icon. Vehicle types are matched
				// case-sensitively, and a type other than bike, sedan or minivan clears the image.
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
				// Every row labels its price with the starting-from text instead of a per-type
				// breakdown.
				fullPrice.setText(R.string.title_starting_from);
				OrderPriceNew orderPrice = item.getOrderPrice();

				TextView oldPrice = (TextView) row.findViewById(R.id.oldPriceId);
				// The old total is formatted like the current total. For example, a formatted 12
				// with currency EUR gives "12 EUR", and the strikethrough spans the whole string.
				String price = String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(orderPrice.getOldTotal()));
				SpannableString spanString = new SpannableString(price);
				spanString.setSpan(new StrikethroughSpan(), 0, price.length(), 0);
				oldPrice.setText(spanString);

				// A zero or negative old total hides the struck price. Reused rows are set
				// back to visible here.
				if(orderPrice.getOldTotal() <= 0.0){
					oldPrice.setVisibility(View.GONE);
				} else {
					oldPrice.setVisibility(View.VISIBLE);
				}

				TextView priceTv = (TextView) row.findViewById(R.id.priceId);
				priceTv.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(orderPrice.getTotal())));

				TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",
						delivery, fullPrice);

				TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf",
						name, priceTv);

				return row;
			}

		};
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			packageItem = (PackageItemNew) parent.getItemAtPosition(position);
			if (listener != null) {
				toggleLayout(content);
				listener.onPackageSelected(packageItem);
			}
		});
	}

	/**
	 * Prices are requested only when the adapter is empty. That happens after a setter cleared the
	 * rows, after a failed or empty result, or after a single package was auto-selected, since
	 * that path never fills the adapter.
	 */
	@OnClick(R.id.title)
	public void open(View view) {
		ApiUtils.hideKeyboard(this);

		ViewUtils.setGone(ll_error_layer, true);
		if(adapter.isEmpty()){
			loadItems();
		}

		// reset the expanded flag before toggling the content
		expanded = false;
		toggleLayout(content);
	}

	public void setFromPlace(AddressBook fromPlace) {
		if (this.fromPlace != null) {
			// Setting the first address never clears anything. A later address clears the rows and
			// staleness-bumps only when isSameLocation reports a different location.
			if (!this.fromPlace.isSameLocation(fromPlace)) {
				clearItems();
			}
		}
		this.fromPlace = fromPlace;
	}

	public void setItems(List<PackageItemNew> items) {
		// Null and empty responses both take the error branch and leave packageItem unchanged.
		if(items != null && items.size() > 0){
			// a single available package is selected without showing the list
			if(items.size() == 1){
				packageItem = items.get(0);
				if (listener != null) {
					listener.onPackageSelected(packageItem);
				}
			}else {
				// The adapter is cleared first so it holds only the latest response.
				adapter.clear();
				// Calling adapter.clear above, rather than clearItems, leaves loadGeneration
				// unchanged.
				adapter.addAll(items);
				// The transition must begin before the visibility and height changes so that those
				// changes are animated with Scale.
				TransitionManager.beginDelayedTransition(this, new Scale());
				ViewUtils.setGone(listView, false);
				ViewUtils.setGone(ll_error_layer, true);
				ApiUtils.setListViewHeightBasedOnChildren(listView);
			}
		}else{
			ViewUtils.setGone(listView, true);
			ViewUtils.setGone(ll_error_layer, false);
		}
	}

	public void setListener(OnPackageListener listener) {
		this.listener = listener;
	}

	public void setMenuItem(VolumetricWeightItem menuItem) {

		if (this.menuItem != null) {
			// Menu items are compared by id, so a different object with the same id keeps the
			// loaded rows.
			if (!this.menuItem.getId().equals(menuItem.getId())) {
				clearItems();
			}
		}
		this.menuItem = menuItem;
	}

	public void setPackageItem(PackageItemNew packageItem) {
		this.packageItem = packageItem;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setToPlace(AddressBook toPlace) {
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

		void onPackageSelected(PackageItemNew packageMenuItem);
	}
}

/*
 * An expandable panel that fetches courier price offers for a shipment and lets one be chosen.
 * Callers set the pickup and drop-off AddressBook entries, the VolumetricWeightItem, the courier
 * type, the PackageItemNew helper and a listener. Tapping the title clears old rows, calls
 * loadCouriers and expands the content. loadCouriers asks the injected UserService for prices on a
 * task and hands the result to setItems, which either sends one result or a placeholder straight
 * to the listener, or fills the list for the user to pick from. Changing the route or weight item
 * to a different value clears rows already fetched.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class CouriersView extends ExpandableLinearLayout {
	/**
	 * Filled in during onFinishInflate from the application component; stays null in the layout
	 * editor preview.
	 */
	@Inject
	UserService userService;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.content)
	LinearLayout content;
	@BindView(R.id.listView)
	ListView listView;
	@BindView (R.id.progress_bar)
	ProgressBar progressBar;
	/**
	 * Created in onFinishInflate. clearItems tolerates it being null, but open uses it without a
	 * check.
	 */
	private ArrayAdapter<CourierPackageItem> adapter;
	private OnCourierListener listener;
	private VolumetricWeightItem menuItem;
	private AddressBook fromPlace;
	private AddressBook toPlace;
	/**
	 * Must be set before loadCouriers runs, because the guard there calls isEmpty on it.
	 */
	private String courierType;
	/**
	 * Supplies the price, package and vehicle details that setItems copies into the placeholder
	 * courier when no offer comes back, so it must be set before an empty or failed load.
	 */
	private PackageItemNew packageHelper;
	public void clearItems() {
		if (adapter != null) {
			adapter.clear();
		}
	}
	/**
	 * The courier last chosen, either automatically by setItems or by a row tap; callers read it
	 * through getPackageItem.
	 */
	private CourierPackageItem packageItem;
	public CouriersView(Context context) {
		this(context, null);
	}
	public CouriersView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CouriersView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	} @TargetApi(21)
	public CouriersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);}
	public PackageItemNew getPackageHelper() {
		return packageHelper;
	}
	public CourierPackageItem getPackageItem() {
		return packageItem;
	}
	/**
	 * Loads only when both places, the weight item and a non-empty courier type are present;
	 * otherwise nothing happens and the progress bar keeps its state.
	 */
	public void loadCouriers() {
		if ((fromPlace != null) && (toPlace != null) && (menuItem != null) && (!courierType.isEmpty())) {
			// The progress bar is shown before the request and hidden again in both the success
			// and the failure callback.
			ViewUtils.setGone(progressBar,false);new MyRoboAsyncTask<List<CourierPackageItem>>(getContext()) {
				protected void onException(Exception e) {
					super.onException(e);
					ViewUtils.setGone(progressBar,true);
					// A failed request is handled like an empty result, so setItems falls back to
					// the placeholder courier.
					setItems(null);
				}
				public List<CourierPackageItem> call()
						throws RequestException, JSONException, IOException {
					// The four fields are read when the task invokes call, not when loadCouriers
					// was entered.
					return userService.getCourierPackagePrices(fromPlace, toPlace, menuItem, courierType);
				}
				protected void onSuccess(List<CourierPackageItem> couriers)
						throws Exception{
					super.onSuccess(couriers);
					ViewUtils.setGone(progressBar,true);setItems(couriers);
				}}.execute();}}
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout is inflated into this view before binding, so ButterKnife.bind finds the
		// title, content, list and progress bar as children.
		inflate(getContext(), R.layout.courier_view, this);
		ButterKnife.bind(this);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
		this.title.setText(R.string.title_courier_view);
		// Injection is skipped in the layout editor preview, which has no WingApplication.
		if (!isInEditMode()) {
			((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(this);
		}
		this.adapter = new ArrayAdapter<CourierPackageItem>(getContext(), R.layout.courier_item_view) {
			// Rows are reused when a convertView is passed in. The image, texts, rating and
			// visibility are set on every call, so a recycled row does not keep the previous
			// courier's values.
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.courier_item_view, parent, false);
				}
				CourierPackageItem item = getItem(position);
				ImageView imageView = (ImageView)convertView.findViewById(R.id.imageId);
				if (!TextUtils.isEmpty(item.getSupplierIcon())) {
					Picasso.get().load(item.getSupplierIcon()).into(imageView);
				} else {
					Picasso.get().cancelRequest(imageView);
					// No icon: show the first letter of the supplier name instead
					String letter;
					// A null or empty supplier name falls back to the letter "C". The tile colour is picked
					// at random on each bind, so it can change when the row is redrawn.
					if (!TextUtils.isEmpty(item.getSupplierName())) {
						letter = item.getSupplierName().substring(0, 1);
					} else { letter = "C";}
					imageView.setImageDrawable(TextDrawable.builder().buildRoundRect(letter, ColorGenerator.MATERIAL.getRandomColor(), 90));
				}
				TextView nameView = (TextView)convertView.findViewById(R.id.nameId);
				nameView.setText(item.getSupplierName());
				RatingBar rateBar = (RatingBar)convertView.findViewById(R.id.rateBar);
				rateBar.setRating(item.getSupplierRate().floatValue());
				TextView rateView = (TextView)convertView.findViewById(R.id.full_price_id);
				// The rate label is hidden first and then shown only if the supplier rate differs
				// from zero by at least 1e-7. Otherwise it is set to INVISIBLE, which keeps
				// its space in the row. For example, a rate of 0.0 leaves a blank gap, while 4.5
				// is shown.
				ViewUtils.setGone(rateView,true);
				rateView.setText(String.format("%s", ApiUtils.formatDecimal(item.getSupplierRate().doubleValue())));
				if ((item.getSupplierRate().doubleValue() != 0.0 && !(Math.abs(item.getSupplierRate().doubleValue() - 0.0) < 1.0E-007D))) {
					rateView.setVisibility(View.VISIBLE);
				} else {
					rateView.setVisibility(View.INVISIBLE);
				}OrderPriceNew orderPrice = item.getOrderPrice();
				TextView priceView = (TextView)convertView.findViewById(R.id.priceId);
				// The total comes from the courier's OrderPriceNew, and the currency code is read
				// from preferences each time a row is bound, giving the formatted number, a space,
				// then the code.
				priceView.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatDecimal(orderPrice.getTotal())));
				TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", nameView, priceView);
				return convertView;
			}
		};
		this.listView.setDividerHeight(0);
		this.listView.setAdapter(this.adapter);
		// A tap stores the row as packageItem. Only when a listener is set does it also collapse
		// the content and report the choice; without one, the choice is only stored.
		this.listView.setOnItemClickListener((adapterView, view, position, id) -> {
			packageItem = ((CourierPackageItem)adapterView.getItemAtPosition(position));
			if (listener != null) {
				toggleLayout(content);
				listener.onCourierSelected(packageItem);
			}});}
	@OnClick(R.id.title)
	public void open(View view) {
		ApiUtils.hideKeyboard(this);
		if (!this.adapter.isEmpty()) {
			this.adapter.clear();
		}
		loadCouriers();
		expanded = false;
		toggleLayout(this.content);
	}

	public void setCourierType(String courierType) {
		this.courierType = courierType;
	}

	public void setFromPlace(AddressBook place) {
		// Only a move to a different location drops the fetched couriers; the first assignment and
		// same-location updates keep them.
		if ((this.fromPlace != null) && (!this.fromPlace.isSameLocation(place))) {
			clearItems();
		}
		this.fromPlace = place;
	}

	public void setItems(List<CourierPackageItem> items) {
		// There are three outcomes. Exactly one courier is chosen automatically and sent to the
		// listener without showing the list. Two or more are added to the adapter, and the list is
		// revealed with a scale transition. Null or empty input builds a placeholder.
		if ((items != null) && (0 < items.size())) {
			if (items.size() == 1) {
				this.packageItem= items.get(0);
				this.listener.onCourierSelected(this.packageItem);
			} else {
				this.adapter.addAll(items);
				TransitionManager.beginDelayedTransition(this, new Scale());
				ViewUtils.setGone(listView,false);
				// Called after addAll, so the height it sets covers the rows just added.
				ApiUtils.setListViewHeightBasedOnChildren(this.listView);}
		} else {
			// No courier found: build a placeholder item from the package helper
			this.packageItem = new CourierPackageItem();this.packageItem.setSupplierId(0);
			this.packageItem.setSupplierName(getResources().getString(R.string.no_courier));
			this.packageItem.setSupplierRate(0.0);
			// The placeholder takes its price, package and vehicle details from packageHelper, so
			// the listener receives the helper's own order under the no-courier name with supplier
			// id 0 and rate 0.0.
			this.packageItem.setOrderPrice(this.packageHelper.getOrderPrice());
			this.packageItem.setId(this.packageHelper.getId());this.packageItem.setName(this.packageHelper.getName());
			this.packageItem.setDescription(this.packageHelper.getDescription());
			this.packageItem.setCourierType(this.packageHelper.getCourierType());
			this.packageItem.setCourierTypeIcon(this.packageHelper.getCourierTypeIcon());
			this.packageItem.setCourierTypeCode(this.packageHelper.getCourierTypeCode());
			this.packageItem.setVehicle_icon(this.packageHelper.getVehicle_icon());
			this.packageItem.setVehicleName(this.packageHelper.getVehicleName());
			this.packageItem.setVehicleType(this.packageHelper.getVehicleType());
			this.listener.onCourierSelected(this.packageItem);}}
	public void setListener(OnCourierListener listener) {
		this.listener = listener;
	}

	public void setMenuItem(VolumetricWeightItem item) {
		// Weight items are compared by id with equals, so a different instance with the same id
		// keeps the current rows.
		if ((this.menuItem != null) && (!this.menuItem.getId().equals(item.getId()))) {
			clearItems();
		}
		this.menuItem = item;
	}
	public void setPackageHelper(PackageItemNew packageHelper) {
		this.packageHelper = packageHelper;
	}
	public void setPackageItem(CourierPackageItem packageItem) {
		this.packageItem = packageItem;
	}
	public void setTitle(String text) {
		this.title.setText(text);
	}
	public void setToPlace(AddressBook place) {
		if ((this.toPlace != null) && (!this.toPlace.isSameLocation(place))) {
			clearItems();
		}
		this.toPlace = place;
	}
	/**
	 * Receives the courier picked by setItems or by a row tap, including the no-courier
	 * placeholder.
	 */
	public static abstract interface OnCourierListener {
		public abstract void onCourierSelected(CourierPackageItem item);
	}
}

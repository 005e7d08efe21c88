/*
 * Works like the older payment picker but prices against address book entries, a volumetric weight
 * and a courier package. Clicking the title always starts a new background request to the injected
 * user service for that price. setItems then keeps only cash and credit balance rows, with cash
 * further limited by fetchItem and cashAllowed. The rows show an icon, a label and an arrow on the
 * current selection. Tapping a row stores the choice and, when a listener is set, collapses the
 * section and reports it. fromPlace, toPlace, volumetricWeightItem and courierPackageItem must all
 * be set before the title is clicked.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import androidx.transition.TransitionManager;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PaymentTypeViewNew extends ExpandableLinearLayout {

    /**
     * Filled in onFinishInflate through the application component, except in edit mode, and only
     * read by the background call in loadPaymentTypes.
     */
    @Inject
    UserService userService;
    /**
     * Bound by ButterKnife.bind in onFinishInflate; setTitle and setItems need these to be bound
     * first.
     */
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.title)
    TextView title;
    private OnPaymentTypeListener listener;
    /**
     * Any non-null value stops setItems from adding cash.
     */
    private FetchItem fetchItem;
    private ArrayAdapter<PaymentType> adapter;
    /**
     * Set once in onFinishInflate: true when domestic, or when not express.
     */
    private boolean cashAllowed;
    /**
     * Supplies both the order price id and its own id to the request, so getOrderPrice and getId
     * must not return null at load time.
     */
    private CourierPackageItem courierPackageItem;
    private AddressBook fromPlace;
    private AddressBook toPlace;
    /**
     * Stored and returned, but loadPaymentTypes neither checks nor sends it.
     */
    private PackageItemNew packageItem;
    private VolumetricWeightItem volumetricWeightItem;
    private boolean domestic;
    private boolean express;
    /**
     * Compared in getView to mark the chosen row; updated by setPaymentType or a row tap.
     */
    private PaymentType paymentType;

    public PaymentTypeViewNew(Context context) {
        this(context, null);
    }

    public PaymentTypeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentTypeViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isDomestic() {
        return domestic;
    }

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    public AddressBook getFromPlace() {
        return fromPlace;
    }

    public PackageItemNew getPackageItem() {
        return packageItem;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public AddressBook getToPlace() {
        return toPlace;
    }

    public VolumetricWeightItem getVolumetricWeightItem() {
        return volumetricWeightItem;
    }

    public boolean isExpress() {
        return express;
    }

    public void loadPaymentTypes() {
        // All four inputs must be set, or the method returns without showing progress or making a
        // request.
        if (fromPlace == null || toPlace == null || volumetricWeightItem == null || courierPackageItem == null)
            return;

        // Shown here and hidden in both onException and onSuccess, so the bar spans one request.
        ViewUtils.setGone(progressBar, false);
        new MyRoboAsyncTask<List<String>>(getContext()) {

            @Override
            protected void onException(final Exception e) {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public List<String> call() throws RequestException, JSONException, IOException {
                // Runs on a background thread. getId returns a boxed number that is unboxed with
                // longValue, so a null id fails here and reaches onException.
                return userService.getPaymentMethodsForPrice(fromPlace, toPlace, volumetricWeightItem, courierPackageItem.getOrderPrice().getId(), courierPackageItem.getId().longValue());
            }

            @Override
            protected void onSuccess(List<String> list) throws Exception {
                super.onSuccess(list);
                ViewUtils.setGone(progressBar, true);
                // Only the success path replaces the rows; on failure the previous rows stay.
                setItems(list);
            }
        }.execute();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation and binding happen before title is styled, because title is null until
        // ButterKnife.bind assigns it.
        inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.how_are_you_paying);
        // Injection is skipped in layout design tools, where the application context is not the
        // app's own class.
        if (!isInEditMode())
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);

        adapter = new ArrayAdapter<PaymentType>(getContext(), R.layout.payment_type_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, so every child view state is set below rather than
                // relying on a fresh layout.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_type_item_view, parent, false);
                PaymentType item = getItem(position);

                ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

                tvName.setText(item.getLabel(getContext()));
                // Reset for each row so a recycled credit card row does not leave its description
                // visible on another type.
                tvDesc.setVisibility(GONE);
                switch (item) {
                    case PAYPAL:
                        ivImage.setImageResource(R.drawable.paypal_icon);
                        break;
                    case CASH:
                        ivImage.setImageResource(R.drawable.cash_icon);
                        break;
                    case CREDIT_BALANCE:
                        ivImage.setImageResource(R.drawable.credit_card_icon);
                        break;
                    case CREDIT_CARD:
                        ivImage.setImageResource(R.drawable.credit_card_icon);
                        ViewUtils.setGone(tvDesc, false);
                        break;
                }
                // The arrow marks only the row equal to the current selection.
                if (paymentType != null && paymentType.equals(item))
                    ivArrow.setVisibility(VISIBLE);
                else
                    ivArrow.setVisibility(GONE);

                TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", tvName, tvDesc);
                return convertView;
            }
        };

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The tapped type is kept even without a listener; collapsing and notifying happen
            // only when one is set.
            paymentType = (PaymentType) parent.getItemAtPosition(position);
            if (listener != null) {
                toggleLayout(content);
                listener.onPaymentTypeSelected(paymentType);
            }
        });
        // For example, domestic false and express true make this false, which keeps cash out of
        // setItems.
        cashAllowed = isDomestic() || !isExpress();
    }

    @OnClick(R.id.title)
    public void open(View v) {
        ApiUtils.hideKeyboard(this);
        // Unlike the older picker, every click fetches again; setItems clears the adapter first,
        // so repeated loads replace rows instead of duplicating them.
        loadPaymentTypes();
        // The inherited expanded flag is forced to false before each toggle.
        expanded = false;
        toggleLayout(content);
    }

    public void setCourierPackageItem(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setItems(List<String> list) {
        // The list is emptied before filling, so an empty result leaves no rows.
        adapter.clear();
        for (String s : list) {
            PaymentType type = PaymentType.fromValue(s);
            // With fetchItem null and cashAllowed true, a list mapping to CASH, PAYPAL and
            // CREDIT_BALANCE gives the rows [CASH, CREDIT_BALANCE]; with fetchItem set it gives
            // [CREDIT_BALANCE].
            if (fetchItem == null && type.equals(PaymentType.CASH) && cashAllowed) {
                adapter.add(type);
            } else if (type.equals(PaymentType.PAYPAL)) {
                // PayPal is not offered here
            } else if (type.equals(PaymentType.CREDIT_CARD)) {
                // credit card is not offered here
            } else if (type.equals(PaymentType.CREDIT_BALANCE))
                adapter.add(type);
        }
        // The transition is begun before the list becomes visible so the change animates with
        // Scale.
        TransitionManager.beginDelayedTransition(this, new Scale());
        ViewUtils.setGone(listView, false);
        // Runs after the rows are added and the list is shown, so it works on the new content.
        ApiUtils.setListViewHeightBasedOnChildren(listView);
    }

    public void setListener(OnPaymentTypeListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(PackageItemNew packageItem) {
        this.packageItem = packageItem;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setTitle(String title) {
        // Overrides the default text from onFinishInflate; only valid once title is bound.
        this.title.setText(title);
    }

    public void setToPlace(AddressBook toPlace) {
        this.toPlace = toPlace;
    }

    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem) {
        this.volumetricWeightItem = volumetricWeightItem;
    }

    public interface OnPaymentTypeListener {
        /**
         * Called after a row tap, once the content has been toggled.
         */
        void onPaymentTypeSelected(PaymentType paymentType);
    }
}

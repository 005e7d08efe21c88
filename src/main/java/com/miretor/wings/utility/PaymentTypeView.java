/*
 * Shows a collapsible payment-method picker. Clicking the title expands the content and, while the
 * list is still empty, fetches payment method strings for the origin, destination and package
 * through the injected user service on a background task. setItems filters the returned strings
 * into PaymentType rows: PayPal is only placed right after a credit card entry. Each row shows an
 * icon, a label and an arrow on the current selection. Tapping a row stores the choice and, when a
 * listener is set, collapses the section and reports it. fromPlace, toPlace and packageItem must
 * be set before the first expand, or loading silently does nothing.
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
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import androidx.transition.TransitionManager;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PaymentTypeView extends ExpandableLinearLayout {

    /**
     * Filled by the application component in onFinishInflate, except in edit mode where it stays
     * null; only the background call in loadPaymentTypes reads it.
     */
    @Inject
    UserService userService;
    /**
     * These four views are bound by ButterKnife.bind in onFinishInflate and are null until then,
     * so no setter touching them may run earlier.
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
     * setItems only checks this for null: any non-null value keeps cash out of the list.
     */
    private FetchItem fetchItem;
    private ArrayAdapter<PaymentType> adapter;
    /**
     * Computed once in onFinishInflate from domestic and express, so it reflects their values at
     * inflation time only.
     */
    private boolean cashAllowed;
    private Place fromPlace;
    private Place toPlace;
    private NewPackageItem packageItem;
    private boolean domestic;
    private boolean express;
    /**
     * Current selection, set either by setPaymentType or by a row tap; getView compares each row
     * against it to place the arrow.
     */
    private PaymentType paymentType;

    public PaymentTypeView(Context context) {
        this(context, null);
    }

    public PaymentTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isDomestic() {
        return domestic;
    }

    public boolean isExpress() {
        return express;
    }

    public Place getFromPlace() {
        return fromPlace;
    }

    public NewPackageItem getPackageItem() {
        return packageItem;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Place getToPlace() {
        return toPlace;
    }

    public void loadPaymentTypes() {
        // Returns without showing progress or making a request if any of the three inputs is
        // missing.
        if (fromPlace == null || toPlace == null || packageItem == null) return;

        // The progress bar is shown here and hidden again in both onException and onSuccess, so it
        // covers exactly one request.
        ViewUtils.setGone(progressBar, false);
        new MyRoboAsyncTask<List<String>>(getContext()) {

            @Override
            protected void onException(final Exception e) {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public List<String> call() throws RequestException, JSONException, IOException {
                // Runs off the main thread. The empty string is passed as the fourth argument
                // unchanged.
                return userService.getPaymentMethods(fromPlace, toPlace, packageItem.getId(), "");
            }

            @Override
            protected void onSuccess(List<String> list) throws Exception {
                super.onSuccess(list);
                ViewUtils.setGone(progressBar, true);
                // Rows are rebuilt on the success path only; after a failure the adapter keeps
                // whatever it held before.
                setItems(list);
            }
        }.execute();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated and the views are bound before anything touches title, so the
        // typeface and text below find a bound view.
        inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.how_are_you_paying);
        // isInEditMode is true in layout design tools, where the application class is not the
        // app's own, so injection is skipped there.
        if (!isInEditMode())
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);

        adapter = new ArrayAdapter<PaymentType>(getContext(), R.layout.payment_type_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every field of a reused row is reset below rather than
                // assumed blank.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_type_item_view, parent, false);
                PaymentType item = getItem(position);

                ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

                tvName.setText(item.getLabel(getContext()));
                // Hidden first for every row, because a recycled row may still show the
                // description left over from an earlier credit card row.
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
                // Only the row equal to the current paymentType shows the arrow; with no selection
                // every arrow is gone.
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
            // The selection is stored even with no listener, but the section only collapses and
            // reports when a listener is set.
            paymentType = (PaymentType) parent.getItemAtPosition(position);
            if (listener != null) {
                toggleLayout(content);
                listener.onPaymentTypeSelected(paymentType);
            }
        });
        // True when domestic, or when not express: domestic false with express true gives false,
        // and both false gives true.
        cashAllowed = isDomestic() || !isExpress();
    }

    @OnClick(R.id.title)
    public void open(View v) {
        ApiUtils.hideKeyboard(this);
        // Loads only while the adapter has no rows, so after a successful load later clicks reuse
        // the list; an empty result triggers a new request on the next click.
        if (adapter.isEmpty())
            loadPaymentTypes();
        // Every title click reaches toggleLayout with the inherited expanded flag set to false.
        expanded = false;
        toggleLayout(content);
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    public void setFromPlace(Place fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setItems(List<String> list) {
        // Rows are rebuilt from scratch, so calling this twice replaces the list rather than
        // appending to it.
        adapter.clear();
        // PayPal is held back until a credit card entry arrives; if none follows, it is never
        // shown.
        PaymentType paypal = null;
        for (String s : list) {

            PaymentType type = PaymentType.fromValue(s);
            // Cash is offered only when no fetchItem is set, and later entries are still processed.
            if (fetchItem == null && type.equals(PaymentType.CASH) && cashAllowed) {
                adapter.add(type);
            } else if (type.equals(PaymentType.PAYPAL)) {
                paypal = type;
            } else if (type.equals(PaymentType.CREDIT_CARD)) {
                // With PayPal then credit card in the list, the rows become [CREDIT_CARD, PAYPAL].
                // With credit card then PayPal, only CREDIT_CARD appears, and two credit card
                // entries after PayPal add PayPal twice.
                adapter.add(type);
                if (paypal != null)
                    adapter.add(paypal);
            } else if (type.equals(PaymentType.CREDIT_BALANCE)) {
                adapter.add(type);
            }
        }
        // The transition is started before the visibility change so that showing the list animates
        // with a Scale effect.
        TransitionManager.beginDelayedTransition(this, new Scale());
        ViewUtils.setGone(listView, false);
        // Runs after the rows are added and the list is made visible, so it sees the new content.
        ApiUtils.setListViewHeightBasedOnChildren(listView);
    }

    public void setListener(OnPaymentTypeListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setTitle(String title) {
        // Replaces the default title text set in onFinishInflate; title must already be bound.
        this.title.setText(title);
    }

    public void setToPlace(Place toPlace) {
        this.toPlace = toPlace;
    }

    /**
     * Receives the chosen type after a row tap, once the content has been toggled closed.
     */
    public interface OnPaymentTypeListener {
        void onPaymentTypeSelected(PaymentType paymentType);
    }
}

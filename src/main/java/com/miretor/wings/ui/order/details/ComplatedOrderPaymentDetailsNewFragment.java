/*
 * Shows the payment side of one order in a dialog fragment. onViewCreated binds the views, applies
 * a font, reads the OrderNew passed through newInstance from the arguments under "order", wires
 * two click targets and calls populateOrderDetails once. populateOrderDetails first picks the
 * status label and whether the pay button shows. It then walks the order's charge items to fill
 * the service, cash-on-delivery, promo and total rows, recording the paid flags in servicePaid and
 * codCollected, and chooses the combined status from them. The pay button opens a PayPal or card
 * payment screen for a result, and onActivityResult then sends the host home and finishes it.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderCreatePaymentNewTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Of the listener interfaces, only View.OnClickListener has a body, and it is registered for two
 * views in onViewCreated; the routing and checked-change callbacks do nothing.
 */
public class ComplatedOrderPaymentDetailsNewFragment extends DialogFragment implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {


    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;

    @BindView(R.id.orderStatusNameId)
    TextView orderStatusName;

    @BindView(R.id.viewHistoryTitle)
    TextView viewHistoryTitle;

    //payment info
    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;

    @BindView(R.id.ifNotTitle)
    TextView ifNotTitle;
    @BindView(R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;

    @BindView(R.id.paymentTypeTitle)
    TextView paymentTypeTitle;
    @BindView(R.id.cashStatus)
    TextView cashStatus;

    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.paymentDoneText)
    TextView doneBy;

    @BindView(R.id.codRow)
    TableRow codRow;
    @BindView(R.id.codLine)
    TableRow codLine;
    @BindView(R.id.codTitle)
    TextView codTitle;
    @BindView(R.id.collectCashData)
    TextView collectCashData;

    /**
     * Set from the COD charge item's paid flag; left as laid out when the order has no COD item.
     */
    @BindView(R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;

    @BindView(R.id.serviceChargeTitle)
    TextView serviceChargeTitle;
    @BindView(R.id.transportData)
    TextView transportData;

    /**
     * Set from the SERVICE charge item's paid flag; not touched when no such item exists.
     */
    @BindView(R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;

    @BindView(R.id.promoCodeRow)
    TableRow promoCodRow;
    @BindView(R.id.promoCodLine)
    TableRow promoCodLine;
    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.promoData)
    TextView promoCod;

    @BindView(R.id.statusTitle)
    TextView statusTitle;
    @BindView(R.id.statusData)
    TextView statusData;

    /**
     * Visible only for unpaid PayPal or credit card orders that are not isReceive; its taps go to
     * onClick.
     */
    @BindView(R.id.payButton)
    Button payButton;

    @BindView(R.id.totalTitle)
    TextView totalTitle;

    @BindView(R.id.totalData)
    TextView totalData;

    /**
     * Assigned in onViewCreated from the arguments before any click listener is attached, so the
     * click handlers and populateOrderDetails read it only after that point.
     */
    OrderNew order;

    /**
     * Set while populateOrderDetails loops over the charge items and read right after to pick the
     * combined status; stays false when no COD item exists.
     */
    private boolean codCollected = false;
    private boolean servicePaid = false;


    /**
     * Casts the host to DialogFragmentActivity, so the fragment must only be shown by such an
     * activity or this throws ClassCastException.
     */
    private void returnToHost() {
        ((DialogFragmentActivity) getActivity()).navigateHome();
    }

    /**
     * Stores the order under "order", the same key onViewCreated reads, so the order stays with
     * the fragment when the framework re-creates it from its arguments.
     */
    public static ComplatedOrderPaymentDetailsNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderPaymentDetailsNewFragment fragment = new ComplatedOrderPaymentDetailsNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs an OrderCreatePaymentNewTask for this order with PAYPAL as the type; on success the
     * order handed back by the task, not the field, is sent to PayPalActivity under request code
     * 11.
     */
    private void startPayPalPayment() {

        OrderCreatePaymentNewTask handler = new OrderCreatePaymentNewTask(getActivity(), userService, order, PaymentType.PAYPAL) {
            @Override
            protected void handleException(final Exception e) {
                // The superclass handler runs first, then the toast text depends on the exception
                // type: a RequestException shows its own message, any IOException
                // (SocketTimeoutException is one) the no-connection string, and anything else the
                // generic error.
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), requestException.getMessage());
                } else if (e instanceof SocketTimeoutException ||
                        e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(final OrderNew order) throws Exception {
                super.onSuccess(order);
                Intent intent = new Intent(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), PayPalActivity.class);
                intent.putExtra("order", order);
                ComplatedOrderPaymentDetailsNewFragment.this.startActivityForResult(intent, 11);
            }
        };
        handler.start();
    }

    /**
     * Does nothing unless an order is present and the fragment is attached and added, since the
     * view writes and getString below need a live activity. The combined status and total are
     * written last because they depend on flags set while looping over the charge items.
     */
    private void populateOrderDetails() {

        if (order != null && isActivityAttached() && isAdded()) {

            // An unassigned order gets its label here; any other status gets it from
            // OrderUtil.bindStatusView. In both branches the pay button shows only for a
            // not-isReceive, unpaid PayPal or credit card order; e.g. UNASSIGNED, not isReceive,
            // CREDIT_CARD, unpaid gives the payment-pending label and a visible button.
            if (order.getStatus() == OrderStatus.UNASSIGNED) {
                if (!(order.isReceive())) {
                    if ((order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaid()) {
                        orderStatusName.setText(R.string.status_payment_pending);
                        payButton.setVisibility(View.VISIBLE);
                    } else {
                        orderStatusName.setText("NEW");
                        payButton.setVisibility(View.GONE);
                    }
                } else {
                    orderStatusName.setText("NEW");
                    payButton.setVisibility(View.GONE);
                }

            } else {
                if (!(order.isReceive()) &&
                        (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaid()) {
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    payButton.setVisibility(View.GONE);
                }
                OrderUtil.bindStatusView(getActivity(), order, orderStatusName, titleOrderStatusId);
            }

            ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getLabel(order.getRecipient_not_available(), getActivity()));
            // getPaymentType must not be null here, nor getPayerType below, or these calls throw.
            cashStatus.setText(order.getPaymentType().getLabel(getActivity()));
            // Stays 0.0 when no COD charge item exists, which hides the COD rows below.
            Double codCharge = 0.0;

            final AddressBook recipientAddress = order.getRecipientAddress();
            final AddressBook senderAddress = order.getSenderAddres();

            //name of the paying party for cash payments
            String doneFacility = "";
            // For cash orders the payer's name comes from the sender or recipient address,
            // according to the payer type; a missing address or empty name leaves doneFacility
            // empty.
            if ((order.getPaymentType() == PaymentType.CASH) && (order.getPayerType() == PaymentDoneByType.SENDER)) {

                if (senderAddress != null && !TextUtils.isEmpty(senderAddress.getName())) {
                    doneFacility = senderAddress.getName();
                }
            } else if ((order.getPaymentType() == PaymentType.CASH) && (order.getPayerType() == PaymentDoneByType.RECIPIENT)) {

                if (recipientAddress != null && !TextUtils.isEmpty(recipientAddress.getName())) {

                    doneFacility = recipientAddress.getName();

                }
            }
            String valuesPayPA = "";

            // With a name the text reads like "Name (payer type name)"; otherwise only the payer
            // type name shows, which is always the case for non-cash orders.
            if (!doneFacility.equals("")) {
                valuesPayPA = (doneFacility + " (" + order.getPayerType().getName() + ")");
            } else {
                valuesPayPA = order.getPayerType().getName();
            }


            doneBy.setText(valuesPayPA);

            // A null promo code text would throw here; an empty one hides both promo table rows.
            if (!order.getPromoCodeText().isEmpty()) {
                promoCodRow.setVisibility(View.VISIBLE);
                promoCodLine.setVisibility(View.VISIBLE);
                promoCod.setText(order.getPromoCodeText());
            } else {
                promoCodRow.setVisibility(View.GONE);
                promoCodLine.setVisibility(View.GONE);
            }

            // Defaults for when no matching charge item exists: the total reads "0" plus the
            // currency code, and the discount and service amounts stay 0.
            String totalAmount = "0 " + order.getCurrencyCode();
            double discount = 0;
            double transportCharge = 0;


            //get prices from the order's charge items
            if (order.getChargeItems() != null) {
                // Each item is checked against every type, so if a type appears more than once,
                // the last such item in the list sets its amount and paid flag.
                for (ChargeItem item : order.getChargeItems()) {
                    if (ChargeType.DISCOUNT.equals(item.getChargeType())) {
                        discount = item.getCharge();
                    }
                    if (ChargeType.SERVICE.equals(item.getChargeType())) {
                        transportCharge = item.getCharge();
                        boolean isPaidservice = item.isPaid();
                        if (isPaidservice) {
                            paymentStatusServiceButton.setText(R.string.paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                            servicePaid = true;
                        } else {
                            paymentStatusServiceButton.setText(R.string.payment_not_paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                            servicePaid = false;
                        }

                    }
                    if (ChargeType.TOTAL.equals(item.getChargeType())) {
                        // Example: a TOTAL charge of 12.5 with currency code EUR shows what
                        // ApiUtils.formatDecimal returns for 12.5, a space, then EUR.
                        totalAmount = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(item.getCharge()));
                    }

                    if (ChargeType.COD.equals(item.getChargeType())) {
                        codCharge = item.getCharge();
                        collectCashData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(item.getCharge())));
                        boolean isPaidCod = item.isPaid();

                        if (isPaidCod) {
                            paymentStatusCODButton.setText(R.string.collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));
                            codCollected = true;
                        } else {
                            paymentStatusCODButton.setText(R.string.no_collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));
                            codCollected = false;
                        }
                    }
                }

            }

            //show the discount amount in the promo title
            if (order.hasDiscount()) {
                String discAmount = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(discount));
                promoTitle.setText(String.format(getString(R.string.title_promo_cod_new), discAmount));
            }

            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(transportCharge)));

            // A COD charge of zero or less counts as no COD and hides both COD rows.
            if (codCharge > 0) {
                codRow.setVisibility(View.VISIBLE);
                codLine.setVisibility(View.VISIBLE);
            } else {
                codRow.setVisibility(View.GONE);
                codLine.setVisibility(View.GONE);
            }

            // With COD, the paid label needs both the service charge paid and the cash collected;
            // one of the two gives pending, neither gives not paid. Example: servicePaid true and
            // codCollected false gives payment_pending. Without COD only servicePaid decides.
            if (codCharge > 0) {
                if (servicePaid && codCollected) {
                    statusData.setText(R.string.payment_paid);
                    statusData.setTextColor(Color.parseColor("#5bb407"));
                } else if (servicePaid && !codCollected) {
                    statusData.setText(R.string.payment_pending);
                    statusData.setTextColor(Color.parseColor("#ffeb9119"));

                } else if (!servicePaid && codCollected) {
                    statusData.setText(R.string.payment_pending);
                    statusData.setTextColor(Color.parseColor("#ffeb9119"));
                } else if (!servicePaid && !codCollected) {
                    statusData.setText(R.string.payment_not_paid);
                    statusData.setTextColor(Color.parseColor("#ff1212"));
                }
            } else {
                codRow.setVisibility(View.GONE);
                if (servicePaid) {
                    statusData.setText(R.string.payment_paid);
                    statusData.setTextColor(Color.parseColor("#5bb407"));
                } else {
                    statusData.setText(R.string.payment_not_paid);
                    statusData.setTextColor(Color.parseColor("#ff1212"));
                }
            }

            totalData.setText(totalAmount);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 11 is PayPal and 16 is the card payment. OK from either screen and cancel from the
        // card screen go home and finish the host, so the screen is never refreshed in place.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            returnToHost();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            returnToHost();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            returnToHost();
            getActivity().finish();
        }
    }

    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Only the pay button and the status name get this listener. A payment type other than PayPal
     * or credit card does nothing on a pay tap, in line with the button showing only for those
     * two.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.payButton:
                if (order.getPaymentType() == PaymentType.PAYPAL) {
                    startPayPalPayment();
                } else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {
                    // The card screen gets only the order id, while the PayPal screen gets the
                    // whole order.
                    Intent intent = new Intent(getActivity(), LannotixPayActivity.class);
                    intent.putExtra("order_id", order.getId());
                    startActivityForResult(intent, 16);
                }
                break;
            case R.id.orderStatusNameId:
                // Opens the order history with the whole order and does not wait for a result.
                Intent i = new Intent(getActivity(), OrderHistoryActivityNew.class);
                i.putExtra("order", order);
                startActivity(i);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; binding and filling the views wait for onViewCreated, when the view
        // exists.
        return inflater.inflate(R.layout.order_payment_details_new_ui, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the rest of this method, since the view fields stay unset until
        // binding.
        ButterKnife.bind(this, view);


        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf",
                orderStatusName,
                ifNotRecipMessage_payment,
                cashStatus,
                doneBy,
                collectCashData,
                paymentStatusCODButton,
                transportData,
                paymentStatusServiceButton,
                promoCod,
                statusData,
                totalData,
                payButton,
                viewHistoryTitle,
                paymentInfoTitle, ifNotTitle, paymentTypeTitle, paymentDoneTitle,
                codTitle, serviceChargeTitle, promoTitle, statusTitle,
                totalTitle);


        // Read before the listeners are attached and before populateOrderDetails, which both use
        // it; a missing "order" argument leaves it null, and populateOrderDetails then skips all
        // view updates.
        order = (OrderNew) getArguments().getSerializable("order");
        payButton.setOnClickListener(this);
        orderStatusName.setOnClickListener(this);
        populateOrderDetails();
    }
}

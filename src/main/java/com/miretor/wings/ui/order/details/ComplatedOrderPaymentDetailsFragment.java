/*
 * Shows the payment breakdown of one order in a dialog-style fragment and lets the customer pay
 * when an online payment is still open. newInstance stores the order in the arguments.
 * onViewCreated binds the views, reads the order back and calls bindOrderDetails. That method
 * fills every row from the order's status, payment type, payer and charge items, and records in
 * codPaid and servicePaid whether each charge is settled. Tapping the pay button starts either a
 * PayPal payment task or a card payment screen, and onActivityResult closes the host when one of
 * them returns. Tapping the status name opens the order history.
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
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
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

public class ComplatedOrderPaymentDetailsFragment extends DialogFragment
        implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {

    /**
     * Both flags are set while bindOrderDetails walks the COD and SERVICE charge items, and are
     * then combined into the overall status text. A charge of zero counts as paid. If the order
     * has no item of that type, the flag keeps its previous value, which is false on the first
     * bind.
     */
    private boolean codPaid = false;
    private boolean servicePaid = false;

    @BindView(R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;
    @BindView(R.id.cashStatus)
    TextView cashStatus;
    @BindView(R.id.collectCashData)
    TextView collectCashData;
    @BindView(R.id.transportData)
    TextView transportData;
    @BindView(R.id.promoData)
    TextView promoCod;
    @BindView(R.id.statusData)
    TextView statusData;
    @BindView(R.id.totalData)
    TextView totalData;
    @BindView(R.id.orderStatusNameId)
    TextView orderStatusName;
    @BindView(R.id.paymentDoneText)
    TextView doneBy;
    @BindView(R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;
    @BindView(R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;
    @BindView(R.id.viewHistoryTitle)
    TextView viewHistoryTitle;
    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;
    @BindView(R.id.ifNotTitle)
    TextView ifNotTitle;
    @BindView(R.id.paymentTypeTitle)
    TextView paymentTypeTitle;
    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.codTitle)
    TextView codTitle;
    @BindView(R.id.serviceChargeTitle)
    TextView serviceChargeTitle;
    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.statusTitle)
    TextView statusTitle;
    @BindView(R.id.totalTitle)
    TextView totalTitle;
    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    @BindView(R.id.codRow)
    TableRow codRow;
    @BindView(R.id.codLine)
    TableRow codLine;
    @BindView(R.id.promoCodeRow)
    TableRow promoCodRow;
    @BindView(R.id.promoCodLine)
    TableRow promoCodLine;
    @BindView(R.id.payButton)
    Button payButton;

    /**
     * Read from the "order" argument in onViewCreated and null until then. While it is null,
     * bindOrderDetails returns without touching any view.
     */
    Order order;


    /**
     * The cast requires the fragment to be hosted by a DialogFragmentActivity. onActivityResult
     * calls this just before finishing that same activity, so navigation home is requested first.
     */
    private void finishParent() {
        ((DialogFragmentActivity) getActivity()).navigateHome();

    }


    /**
     * Puts the order under the key "order", the same key onViewCreated reads. Because the order
     * travels in the arguments, Order must be Serializable.
     */
    public static ComplatedOrderPaymentDetailsFragment newInstance(Order order) {

        Bundle args = new Bundle();
        args.putSerializable("order", order);

        ComplatedOrderPaymentDetailsFragment fragment = new ComplatedOrderPaymentDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These routing and checked-change callbacks only satisfy the implemented interfaces and do
     * nothing here.
     */
    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onRoutingSuccess(PolylineOptions options, Route route) {

    }


    /**
     * Runs OrderCreatePaymentTask for a PayPal payment on this order. On success, the order handed
     * back by the task (not the field) goes to PayPalActivity, and its result arrives in
     * onActivityResult under request code 11.
     */
    private void startPaypalPayment() {

        new OrderCreatePaymentTask(getActivity(), userService, order, PaymentType.PAYPAL) {

            @Override
            protected void handleException(Exception e) {
                // The base handling runs first, then exactly one of three toasts is chosen. A
                // RequestException shows the message it carries.
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException e1 = (RequestException) e;
                    ToastUtils.showInfoToastSafely(ComplatedOrderPaymentDetailsFragment.this.getActivity(), e1.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(ComplatedOrderPaymentDetailsFragment.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(ComplatedOrderPaymentDetailsFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(Order order) throws Exception {
                super.onSuccess(order);
                Intent intent = new Intent(ComplatedOrderPaymentDetailsFragment.this.getActivity(), PayPalActivity.class);
                intent.putExtra("order", order);
                ComplatedOrderPaymentDetailsFragment.this.startActivityForResult(intent, 11);
            }


        }.start();
    }

    /**
     * Fills every view from the order in one pass. It returns early when there is no order or the
     * fragment is not attached, because getString and getActivity need a live host. Charge items
     * overwrite the local defaults as the loop meets them, so if several items share a type, the
     * last one wins.
     */
    private void bindOrderDetails() {

        if (order == null || !isActivityAttached() || !isAdded())
            return;


        // The pay button shows only for an order that is not yet received, is paid by PayPal or
        // credit card, and has no payment made. For a non-UNASSIGNED order the same test only
        // toggles the button, and the status text comes from the line below.
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            if (!order.isReceive() && (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaymentStatus()) {
                orderStatusName.setText(R.string.status_payment_pending);
                payButton.setVisibility(View.VISIBLE);
            } else {
                orderStatusName.setText(getString(R.string.new_item));
                payButton.setVisibility(View.GONE);
            }
        } else {
            if (!order.isReceive() && (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaymentStatus()) {
                payButton.setVisibility(View.VISIBLE);
            } else
                payButton.setVisibility(View.GONE);
        }
        // This replaces the text set in the UNASSIGNED branch above unless payment is pending
        // there, so the pending text stays visible.
        if (order.getStatus() != OrderStatus.UNASSIGNED || payButton.getVisibility() != View.VISIBLE)
            orderStatusName.setText(OrderStatus.getCustomerStatusText(getActivity(), order.getStatus()).toUpperCase());

        ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getLabel(order.getRecipient_not_available(), getActivity()));
        cashStatus.setText(order.getPaymentType().getLabel(getActivity()));

        String contactName;
        Double codOutput = 0d;


        Place dropOffPlace = order.getDropOffPlace();
        Place pickUpPlace = order.getPickUpPlace();

        // The payer's contact name comes from the pickup place for a cash order paid by the
        // sender, and from the drop-off place for a cash order paid by the recipient. Every other
        // case, or a missing place, location or name, leaves it empty.
        if ((order.getPaymentType() == PaymentType.CASH) && (order.getPayerType() == PaymentDoneByType.SENDER)) {
            if (pickUpPlace != null && pickUpPlace.getCourierLocation() != null && !TextUtils.isEmpty(pickUpPlace.getCourierLocation().getContactName())) {
                contactName = pickUpPlace.getCourierLocation().getContactName();
            } else {
                contactName = "";
            }
        } else if ((order.getPaymentType() == PaymentType.CASH) && (order.getPayerType() == PaymentDoneByType.RECIPIENT)) {
            if (dropOffPlace != null && dropOffPlace.getCourierLocation() != null && !TextUtils.isEmpty(dropOffPlace.getCourierLocation().getContactName())) {
                contactName = dropOffPlace.getCourierLocation().getContactName();
            } else
                contactName = "";
        } else {
            contactName = "";
        }

        // An empty contact name shows the payer type name alone. Otherwise contact name C and type
        // name P show as "C (P)".
        String paymentDoneBy = !contactName.equals("") ? contactName + " (" + order.getPayerType().getName() + ")" : order.getPayerType().getName();
        doneBy.setText(paymentDoneBy);

        // The promo row and its divider line appear only when the order carries a promo with a
        // non-empty code.
        if (null != order.getPromoCod() && !order.getPromoCod().getCode().isEmpty()) {
            promoCodRow.setVisibility(View.VISIBLE);
            promoCodLine.setVisibility(View.VISIBLE);
            promoCod.setText(order.getPromoCod().getCode());
        } else {
            promoCodRow.setVisibility(View.GONE);
            promoCodLine.setVisibility(View.GONE);
        }

        // Shown as the total when no TOTAL charge item exists, for example "0 EUR" for currency
        // code EUR.
        String totalCharge = "0 " + order.getCurrencyCode();
        double serviceChargeDouble = 0.0, discountChargeDouble = 0.0;


        if (order.getChargeItems() != null) {
            for (ChargeItem item : order.getChargeItems()) {
                if (ChargeType.DISCOUNT.equals(item.getChargeType()))
                    discountChargeDouble = item.getCharge();
                if (ChargeType.SERVICE.equals(item.getChargeType())) {

                    serviceChargeDouble = item.getCharge();
                    // A zero service charge hides its status label and counts as paid, so it never
                    // holds back the overall status. A non-zero charge shows paid or not paid from
                    // the item's own paid flag.
                    if (serviceChargeDouble == 0d) {
                        ViewUtils.setGone(paymentStatusServiceButton, true);
                        servicePaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusServiceButton, false);
                        if (item.isPaid()) {
                            paymentStatusServiceButton.setText(R.string.paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                            servicePaid = true;
                        } else {
                            paymentStatusServiceButton.setText(R.string.payment_not_paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                            servicePaid = false;
                        }
                    }
                }
                if (ChargeType.TOTAL.equals(item.getChargeType())) {
                    // The currency code is appended after the formatted amount. A TOTAL item
                    // replaces the "0" default built above.
                    totalCharge = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(item.getCharge()));
                }
                if (ChargeType.COD.equals(item.getChargeType())) {
                    // The COD amount is kept in codOutput to decide below whether the cash rows
                    // appear and how the overall status is worked out. A zero amount hides its
                    // label and counts as collected.
                    codOutput = item.getCharge();
                    collectCashData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(item.getCharge())));
                    if (codOutput.doubleValue() == 0d) {
                        ViewUtils.setGone(paymentStatusCODButton, true);
                        codPaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusCODButton, false);
                        if (item.isPaid()) {
                            paymentStatusCODButton.setText(R.string.collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));

                            codPaid = true;
                        } else {
                            paymentStatusCODButton.setText(R.string.no_collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));

                            codPaid = false;
                        }
                    }
                }
            }
        }
        // For a discounted order, the transport charge shown is service minus discount, worked in
        // hundredths. For example, service 10 and discount 2.5 give (1000 - 250) / 100 = 7.5.
        // Without the discount flag, the service charge shows unchanged.
        if (order.isDiscounted()) {
            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(((serviceChargeDouble * 100) - (discountChargeDouble * 100)) / 100)));
        } else {
            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatDecimal(serviceChargeDouble)));
        }


        // The cash rows appear only for a positive COD amount. A zero amount, or no COD item at
        // all, hides them.
        if (codOutput > 0) {
            codRow.setVisibility(View.VISIBLE);
            codLine.setVisibility(View.VISIBLE);
        } else {
            codRow.setVisibility(View.GONE);
            codLine.setVisibility(View.GONE);
        }


        // With a COD amount, both charges decide the status. Both settled shows paid, exactly one
        // settled shows pending, and neither settled shows not paid. Without a COD amount, the
        // service flag alone picks paid or not paid.
        if (codOutput > 0) {
            if (servicePaid && codPaid) {
                statusData.setText(R.string.payment_paid);
                statusData.setTextColor(Color.parseColor("#5bb407"));
            } else if (servicePaid && !codPaid) {
                statusData.setText(R.string.payment_pending);
                statusData.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!servicePaid && codPaid) {
                statusData.setText(R.string.payment_pending);
                statusData.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!servicePaid && !codPaid) {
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

        totalData.setText(totalCharge);

    }


    /**
     * Both handled request codes end the same way: navigate home, then finish the activity. Code
     * 16 comes from the card payment screen started in onClick and closes the screen on OK or
     * cancel. Any other result, such as code 11 without OK, leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 11 is the request started after a PayPal payment is created.
        if ((requestCode == 11) && (resultCode == Activity.RESULT_OK)) {
            finishParent();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            finishParent();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            finishParent();
            getActivity().finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_payment_details_new_ui, container, false);
    }

    /**
     * Views must be bound before the typeface is applied and before bindOrderDetails runs, since
     * both use the bound fields. The order is read from the arguments set in newInstance.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);


        TypefaceUtils.applyTypefaceToViews(
                "fonts/Blogger_Sans.otf",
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
                paymentInfoTitle,
                ifNotTitle,
                paymentTypeTitle,
                paymentDoneTitle,
                codTitle,
                serviceChargeTitle,
                promoTitle,
                statusTitle,
                totalTitle);

        order = (Order) getArguments().getSerializable("order");
        payButton.setOnClickListener(this);
        orderStatusName.setOnClickListener(this);

        bindOrderDetails();

    }


    /**
     * The status name opens the history screen with this order. The pay button picks its flow by
     * payment type: PayPal runs the payment task, and credit card starts the card screen with only
     * the order id. Any other payment type does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.orderStatusNameId:
                Intent orderHistoryIntent = new Intent(getActivity(), OrderHistoryActivity.class);
                orderHistoryIntent.putExtra("order", order);
                startActivity(orderHistoryIntent);
                break;
            case R.id.payButton:
                if (order.getPaymentType() == PaymentType.PAYPAL) {
                    startPaypalPayment();
                } else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {
                    Intent starterIntent = new Intent(getActivity(), LannotixPayActivity.class);
                    starterIntent.putExtra("order_id", order.getId());
                    startActivityForResult(starterIntent, 16);
                }
                break;
            default:
                break;
        }
    }
}

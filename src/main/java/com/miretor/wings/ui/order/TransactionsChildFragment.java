/*
 * Shows one page of the transaction list. Once its view is created it binds the views, switches to
 * a loading state and starts a GetTransactionsListTask for the page given through
 * setTransactionListPages. If that task fails or yields null, the loading text changes to
 * not-available and the spinner hides. If it succeeds, the code fills the two totals and their
 * currency labels and sets an ArrayAdapter that draws each TransactionItem row. The page must be
 * set before the view is created, because onViewCreated calls loadTransactions straight away and
 * that passes transactionListPages to the task.
 */
package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.GetTransactionsListTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.text.DecimalFormat;

public class TransactionsChildFragment extends DialogFragment {

    /**
     * ButterKnife.bind in onViewCreated fills these view fields, so they are null before then and
     * must not be used earlier.
     */
    @BindView(R.id.transactions_list)
    ListView transactionsList;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.loading_text)
    TextView loadingText;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;
    @BindView(R.id.total_info_layout)
    LinearLayout totalInfoLayout;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.currencyId)
    TextView currencyId;
    @BindView(R.id.currencyIdCharge)
    TextView currencyIdCharge;
    @BindView(R.id.total_charge)
    TextView totalCharge;
    /**
     * The page whose transactions are requested. It is passed as is to GetTransactionsListTask and
     * stays null if the setter is never called.
     */
    private TransactionListPages transactionListPages;

    private DecimalFormat df2 = new DecimalFormat("###,###.##");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument inflates without attaching, because the fragment system adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.transaction_child_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before loadTransactions, which writes to the bound views at once.
        ButterKnife.bind(this, view);

        loadTransactions();

    }

    private void loadTransactions() {
        // Puts the loading state in place (panel, text and spinner shown, list hidden), so a load
        // always starts from the same view.
        loadingLayout.setVisibility(View.VISIBLE);
        transactionsList.setVisibility(View.GONE);
        loadingText.setText(R.string.loading);
        loadingProgress.setVisibility(View.VISIBLE);
        // The anonymous subclass overrides the task's two callbacks to update this fragment's
        // views, and each override calls super first so the base handling still runs.
        new GetTransactionsListTask(getActivity(), userService, transactionListPages) {
            @Override
            protected void handleException(Exception exception) {
                super.handleException(exception);
                loadingText.setText(R.string.not_available);
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(Transaction transaction) throws Exception {
                super.onSuccess(transaction);

                // A null result is handled like an error: the loading panel stays with the
                // not-available text and no spinner, and the list stays hidden.
                if (transaction == null) {

                    loadingText.setText(R.string.not_available);
                    loadingProgress.setVisibility(View.GONE);
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                transactionsList.setVisibility(View.VISIBLE);
                totalInfoLayout.setVisibility(View.VISIBLE);

                // Both totals come from the Transaction as a whole, not from adding up the items,
                // and both are labelled with the currency code from preferences.
                totalAmount.setText(ApiUtils.formatDecimal(transaction.getTotalCOD()));
                totalCharge.setText(ApiUtils.formatDecimal(transaction.getTotalDeliveryCharge()));
                currencyId.setText(PreferenceUtils.getCurrencyCode());
                currencyIdCharge.setText(PreferenceUtils.getCurrencyCode());
                // Each row uses transactions_list_item, and getView is overridden so that every
                // field of the row is set by hand.
                transactionsList.setAdapter(new ArrayAdapter<TransactionItem>(getContext(), R.layout.transactions_list_item, transaction.getTransactionItems()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A recycled row is reused when the ListView supplies one. Only a null
                        // convertView is inflated, and it is not attached (false) so the ListView
                        // can place it itself.
                        if (convertView == null) {
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            convertView = inflater.inflate(R.layout.transactions_list_item, parent, false);
                        }

                        // get current item to be displayed
                        TransactionItem currentItem = getItem(position);

                        // The views are looked up on every call because a recycled row still shows
                        // its previous item, so every field must be written again.
                        TextView orderNumber = convertView.findViewById(R.id.order_id);
                        TextView orderPrice1 = convertView.findViewById(R.id.cod);
                        TextView supplierName = convertView.findViewById(R.id.supplier_name);
                        TextView orderPrice2 = convertView.findViewById(R.id.order_price);
                        TextView recipientName = convertView.findViewById(R.id.recipient_name);
                        TextView statusText = convertView.findViewById(R.id.status_text);
                        TextView currencyId1 = convertView.findViewById(R.id.currencyId1);
                        TextView currencyId2 = convertView.findViewById(R.id.currencyId2);

                        orderNumber.setText(currentItem.getOrderCode());

                        double amountOfCod;
                        amountOfCod = new Double(currentItem.getCodCharge());
                        // The COD charge and the delivery charge are both formatted by
                        // ApiUtils.formatDecimal, and each gets its own currency label.
                        orderPrice1.setText(ApiUtils.formatDecimal(currentItem.getCodCharge()));
                        orderPrice2.setText(ApiUtils.formatDecimal(currentItem.getDeliveryCharge()));
                        currencyId1.setText(PreferenceUtils.getCurrencyCode());
                        currencyId2.setText(PreferenceUtils.getCurrencyCode());
                        supplierName.setText(currentItem.getSupplierName());

                        // The name is blanked when it is null or the literal N/A. This way a
                        // recycled row never keeps an old name and the placeholder is never shown.
                        if (currentItem.getRecipientName() == null)
                            recipientName.setText("");
                        else if (!("N/A".equals(currentItem.getRecipientName())))
                            recipientName.setText(currentItem.getRecipientName());
                        else
                            recipientName.setText("");

                        // The status text is mapped from the item's order status by OrderStatus,
                        // using the adapter's context.
                        statusText.setText(OrderStatus.getCustomerStatusText(getContext(), currentItem.getOrderStatus()));

                        return convertView;
                    }
                });
            }
        }.execute();
    }

    /**
     * Returns this so the call can be chained onto the constructor, as the pager adapter does.
     */
    public TransactionsChildFragment setTransactionListPages(TransactionListPages transactionListPages) {
        this.transactionListPages = transactionListPages;
        return this;
    }
}

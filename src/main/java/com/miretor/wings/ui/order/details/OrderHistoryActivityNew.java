/*
 * Shows the status history of an OrderNew as a list, along with its supplier and a call button.
 * onCreate reads the order from the "order" extra or, when it is absent, fetches it by the
 * "order_id" extra through OrderGetNewTask; either way it then loads the history for orderId
 * through GetOrderHistoryTask. bindSupplier turns the shared order field into visible supplier
 * details and stores phone, which showCallDialog and callSupplier later use. Because the history
 * request needs orderId, each branch of onCreate sets it before loadOrderHistory is called.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

/*
shows the status history of an order and lets the user call its supplier
 */
public class OrderHistoryActivityNew extends DialogFragmentActivity {
    /**
     * Id used for the history request; -1 means no id came with the intent, and onCreate then
     * finishes without starting any request.
     */
    private long orderId;
    private ListView historyList;
    private HistoryItemAdapter historyAdapter;
    /**
     * Filled from the intent extra or from the fetched OrderNew; bindSupplier dereferences this
     * field, so it has to be set before that call.
     */
    private OrderNew order;
    private RelativeLayout supplierLayout;
    private TextView supplierName;
    private TextView supplierPhone;
    private FloatingActionButton callButton;
    /**
     * Supplier number without the "+" prefix; null until bindSupplier finds a supplier whose phone
     * is not empty.
     */
    private String phone;

    // to call supplier number
    private void showCallDialog() {
        // The dialog shows the number with a "+" in front, but callSupplier passes phone without
        // it; dialing happens only on the positive button, once the dialog is dismissed.
        TextView input = (TextView) this.getLayoutInflater().inflate(R.layout.text_view, null);

        input.setText("+" + phone);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(input, false);
        builder.positiveText(R.string.call);
        builder.negativeText(android.R.string.cancel);
        builder.titleColor(getResources().getColor(R.color.text_color));
        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            callSupplier();
        });
        builder.onNegative((dialog, which) -> dialog.dismiss());
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    // to load the order history from the server
    private void loadOrderHistory() {
        // Only a successful result replaces the adapter; a failure runs the base handling and then
        // a connection-failed toast, leaving the list as it was.
        new GetOrderHistoryTask(OrderHistoryActivityNew.this, userService, orderId) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                Toast.makeText(OrderHistoryActivityNew.this.getApplicationContext(), R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(List<HistoryItem> historyItems) throws Exception {
                super.onSuccess(historyItems);
                /**
                 * this is to sort the list in the right order of status with respect to date
                 */
                Collections.sort(historyItems, (historyItem, t1) -> historyItem.getDate().compareTo(t1.getDate()));
                // The items were sorted just above in ascending getDate() order, so the oldest
                // status fills the first row of the adapter.
                historyAdapter = new HistoryItemAdapter(getContext(), R.layout.order_history_list_item, historyItems);
                historyList.setAdapter(historyAdapter);
            }
        }.get();
    }

    /**
     * If the supplier is missing or has an empty phone, the supplier row and call button are both
     * hidden and phone is not touched; otherwise both are shown, the number is displayed with "+"
     * and stored raw for dialing.
     */
    private void bindSupplier() {
        /**
         * to show supplier and the phone number else it will not appear
         */
        if (order.getSupplier() == null || order.getSupplier().getPhone().isEmpty()) {
            supplierLayout.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            return;
        }
        SelectItem supplier = order.getSupplier();

        supplierLayout.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.VISIBLE);
        supplierName.setText(supplier.getName());
        supplierPhone.setText("+" + supplier.getPhone());
        phone = supplier.getPhone();
    }

    /**
     * Dials phone as bindSupplier stored it, with no "+" prefix.
     */
    private void callSupplier() {
        ApiUtils.callPhone(this, phone);
    }

    private void getOrder() {
        /**
         * this is to get the order from the server
         */
        new OrderGetNewTask(userService, OrderHistoryActivityNew.this, orderId, true) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // After the base handling, a 401 sends the user home and other request errors show
                // their message as a toast; an IOException shows the no-internet toast. Other
                // exceptions get only the base handling.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        OrderHistoryActivityNew.this.navigateHome();
                    } else {
                        ToastUtils.showInfoToastSafely(OrderHistoryActivityNew.this, requestException.getMessage());
                    }
                }
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(OrderHistoryActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(OrderNew order) throws Exception {
                super.onSuccess(order);
                // A null order skips bindSupplier and leaves the field null, so the supplier views
                // stay as the layout set them.
                if (order == null) {
                    return;
                }
                // Assigned before bindSupplier because that method reads the field rather than
                // this parameter.
                OrderHistoryActivityNew.this.order = order;
                bindSupplier();
            }
        }.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_history_view);

        setSupportActionBar((Toolbar) findViewById(R.id.screen_default_toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.order_history);
        }

        Intent intent = getIntent();
        // A null result here sends onCreate down the id path below.
        order = (OrderNew) readSerializableExtra("order");

        historyList = findViewById(R.id.order_history_list);
        historyList.setDividerHeight(0);
        supplierLayout = findViewById(R.id.supplierLayout);
        supplierName = findViewById(R.id.supplierText);
        supplierPhone = findViewById(R.id.supplierPhone);
        callButton = findViewById(R.id.add_address_button);
        // The button opens a confirmation dialog instead of dialing directly.
        callButton.setOnClickListener(view -> showCallDialog());

        if (order == null) {
            // Example: if "order_id" is missing the default -1 is returned, the activity finishes,
            // and neither request runs.
            orderId = intent.getLongExtra("order_id", -1);
            if (orderId == -1) {
                finish();
                return;
            }
            // loadOrderHistory is called immediately after this and relies on orderId, which is
            // already set, not on the fetched order.
            getOrder();
        } else {
            // A passed order lets the supplier be bound right away, and its id drives the history
            // request.
            bindSupplier();
            orderId = order.getId();
        }
        loadOrderHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

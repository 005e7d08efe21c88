/*
 * Confirmation screen with four buttons that route the user onward after a location change.
 * onCreate binds the views with ButterKnife, reads the order id from the launching intent and
 * registers this activity as every button's click listener. The details button fetches the order
 * through an OrderGetNewTask and opens its details screen, or returns home on any error. The other
 * buttons go to the home screen and close this one.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

public class LocationSuccessChangeActivity extends DialogFragmentActivity implements
        View.OnClickListener {


    @BindView(R.id.close_button)
    ImageView closeButton;
    @BindView(R.id.btnOrders)
    Button myOrders;
    @BindView(R.id.btnDetails)
    Button orderDetails;
    @BindView(R.id.btnBook)
    Button orderBook;
    /**
     * Read once in onCreate from the orderId extra and used as the key for the order fetch.
     */
    private long orderId;

    @Override
    public void onClick(View view) {
        // Close and My Orders share one branch. Book starts HomeActivity with the MAIN action and
        // LAUNCHER category before finishing.
        switch (view.getId()) {
            case R.id.close_button:
            case R.id.btnOrders:
                navigateHome();
                finish();
                break;
            // This screen stays open here; the fetch task's callbacks finish it once the request
            // succeeds or fails.
            case R.id.btnDetails:
                openOrderDetails(orderId);
                break;
            case R.id.btnBook:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(9);
        setContentView(R.layout.location_change_success_view);
        // Must follow setContentView so the bound views exist, because the listener calls below
        // use these fields.
        ButterKnife.bind(this);
        // The launching intent must carry orderId as a Long, which this cast unboxes.
        orderId = (long) readSerializableExtra("orderId");
        closeButton.setOnClickListener(this);
        myOrders.setOnClickListener(this);
        orderDetails.setOnClickListener(this);
        orderBook.setOnClickListener(this);
        PreferenceUtils.setReferrer(this, "");
    }

    /**
     * Delegates to getOrderNewModel, which fetches by the orderId field.
     */
    private void openOrderDetails(final Long orderId) {
        getOrderNewModel();
    }

    private void getOrderNewModel() {

        // The anonymous subclass adds navigation after the task's own error and success handling,
        // which run first through super.
        new OrderGetNewTask(userService, this, orderId, true) {

            @Override
            protected void handleException(final Exception e) {
                super.handleException(e);
                // A 401 goes to handleUnauthorized, and any other status toasts the server
                // message. An IOException toasts the no-connection string. After any exception the
                // user is sent home and this screen closes.
                if (e instanceof RequestException) {
                    RequestException rfException = (RequestException) e;
                    switch (rfException.getStatus()) {
                        case 401:
                            handleUnauthorized();
                            break;
                        default:
                            ToastUtils.showInfoToastSafely(LocationSuccessChangeActivity.this,
                                    rfException.getMessage());
                            break;
                    }
                }
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LocationSuccessChangeActivity.this,
                            R.string.no_internet_con);
                }
                navigateHome();
                finish();

            }

            @Override
            protected void onSuccess(final OrderNew order) throws Exception {
                super.onSuccess(order);
                // A null order opens nothing, but this screen still finishes.
                if (order != null) {
                    Intent intent = new Intent(LocationSuccessChangeActivity.this,
                            OrderDetailsActivityNew.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
                finish();
            }
        }.get();
    }

    private void getOrderOldModel() {

        // Same flow as getOrderNewModel, but it fetches the Order model and opens
        // OrderDetailsActivity.
        new OrderGetTask(userService, this, orderId, true) {

            @Override
            protected void handleException(final Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException rfException = (RequestException) e;
                    switch (rfException.getStatus()) {
                        case 401:
                            handleUnauthorized();
                            break;
                        default:
                            ToastUtils.showInfoToastSafely(LocationSuccessChangeActivity.this,
                                    rfException.getMessage());
                            break;
                    }
                }
                if (e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(LocationSuccessChangeActivity.this,
                            R.string.no_internet_con);
                }
                navigateHome();
                finish();
            }

            @Override
            protected void onSuccess(final Order order) throws Exception {
                super.onSuccess(order);
                if (order != null) {
                    Intent intent = new Intent(LocationSuccessChangeActivity.this,
                            OrderDetailsActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
                finish();
            }
        }.get();
    }

}

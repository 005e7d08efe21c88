/*
 * Shows a success dialog screen for an order. The title reads the success string, and the message
 * is the order label followed by the id from the "order_id" extra. The button opens
 * OrderDetailsActivity with that same id and then closes this screen.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;

/**
 * Opened from the order success push with the "order_id" and "push_type" extras. The button opens
 * the order's details, where the order can be followed up.
 */
public class OrderSuccessActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);

        // Without the extra, -1 is used; it then appears in the message and is forwarded to the
        // details screen unchanged.
        final long orderId = getIntent().getLongExtra("order_id", -1L);

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        TextView messageView = (TextView) findViewById(R.id.messageText);
        Button detailsButton = (Button) findViewById(R.id.btn_done);

        titleView.setText(R.string.success);
        messageView.setText(getString(R.string.order) + " " + orderId);
        detailsButton.setText(R.string.order_details);
        detailsButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
            // Finishing here means Back from the details screen does not come back to this dialog.
            finish();
        });
    }
}

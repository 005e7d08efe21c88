package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.DialogFragmentActivity;

/**
 * Shown by the booking screen after an order is created (request code 11), with the created
 * order in the "order" extra. The button closes the screen with RESULT_OK.
 */
public class OrderSuccessActivityNew extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);

        OrderNew order = readSerializableExtra("order");

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        TextView messageView = (TextView) findViewById(R.id.messageText);
        Button doneButton = (Button) findViewById(R.id.btn_done);

        titleView.setText(R.string.success);
        // The creation answer gives the order's id; its number shows when the order carries one.
        if (order != null && order.getOrderNumber() != null) {
            messageView.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));
        }
        doneButton.setText(R.string.ok);
        doneButton.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}

/*
 * Fills each list row from a HistoryItem with customer-facing status text and a formatted date. It
 * also shows, hides or selects the row's up line, down line and status circle based on the row's
 * position in the list.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryItemAdapter extends ArrayAdapter<HistoryItem> {

    public HistoryItemAdapter(Context context, int resourceId, List<HistoryItem> historyItems) {
        super(context, resourceId, historyItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_history_list_item, parent, false);
        }

        HistoryItem item = getItem(position);

        // A null item hides the row; a real item shows it again, so a reused row never stays
        // hidden.
        if(item == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);

        View lineUp = convertView.findViewById(R.id.line_up);
        View lineDown = convertView.findViewById(R.id.line_down);
        ImageView statusCircle = (ImageView) convertView.findViewById(R.id.status_circle);
        TextView statusText = (TextView) convertView.findViewById(R.id.status_text);
        TextView dateText = (TextView) convertView.findViewById(R.id.date_text);

        // Example with count 3: row 0 hides lineUp, row 2 hides lineDown, and row 1 shows both.
        // With count 1, the single row hides both lines.
        int count = getCount();
        if(position == 0) {
            lineUp.setVisibility(View.INVISIBLE);
        } else {
            lineUp.setVisibility(View.VISIBLE);
        }
        if(position == count - 1) {
            lineDown.setVisibility(View.INVISIBLE);
        } else {
            lineDown.setVisibility(View.VISIBLE);
        }
        // Only the last row gets a selected circle and a selected up line, and the row just before
        // it gets a selected down line. With count 3, row 1 selects lineDown and row 2 selects
        // lineUp and statusCircle. Reused rows are reset because each state is set on every call.
        statusCircle.setSelected(position == count - 1);
        lineUp.setSelected(position == count - 1);
        lineDown.setSelected(position == count - 2);

        statusText.setText(OrderStatus.getCustomerStatusText(getContext(), item.getStatus()));
        // A new formatter in the default locale is built per row, giving an abbreviated month, the
        // day, the year, and 12-hour time with an AM/PM marker.
        dateText.setText(new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(item.getDate()));

        return convertView;
    }
}

/*
 * List adapter showing service names as rows, each with a title and a checkbox that is ticked when
 * the row's name equals selectedName, which is fixed at construction.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miretor.wings.R;

import java.util.List;

public class ServiceNameAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    private String selectedName;

    public ServiceNameAdapter(Context context, List<String> items, String selectedName) {
        this.items = items;
        this.context = context;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and refilled on each call. The checkbox is reset every time, so
        // a reused row does not keep an old tick. Every row equal to selectedName is ticked, so
        // duplicate names are all ticked.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.service_name_item, null);
        ((TextView) convertView.findViewById(R.id.title)).setText(items.get(position));
        ((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(items.get(position).equals(selectedName));
        return convertView;
    }
}

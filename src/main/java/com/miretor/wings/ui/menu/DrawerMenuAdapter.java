/*
 * Renders a list of drawer menu beans as list rows. Section items get a header row whose title is
 * drawn in a bold font and whose click and long-click handling is cleared. Every other bean gets a
 * plain title row in another font. A new row view is inflated on every getView call, and the
 * passed convertView is ignored.
 */
package com.miretor.wings.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.wings.R;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. getCount, getItem and getView all index straight into it, so
	 * any change the caller makes to it shows up on the next redraw.
	 */
	private ArrayList<DrawerMenuBean> beans;
	private LayoutInflater inflater;

	public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuBean> beans) {
		this.beans = beans;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must lie in [0, size); anything else makes get throw.
		DrawerMenuBean item = beans.get(position);

		View view;

		// The SectionItem check comes first, so every other bean type (IconBeanItem included)
		// falls through to the title row.
		if (item instanceof SectionItem) {
			SectionItem si = (SectionItem) item;
			view = inflater.inflate(R.layout.list_item_section, null);

			// Clears click and long-click handling on header rows. The touch listener returns
			// false, so touch events are not consumed here.
			view.setOnClickListener(null);
			view.setOnLongClickListener(null);
			view.setLongClickable(false);
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			final TextView sectionView = (TextView) view.findViewById(R.id.list_item_section_text);
			sectionView.setText(si.getTitle());

			// Headers use the bold face and ordinary rows use the other font file, which keeps the
			// two kinds visually distinct.
			TypefaceUtils.applyTypeface("fonts/Roboto-Bold.ttf", sectionView);

		} else {
			view = inflater.inflate(R.layout.fragment_drawer_menu_comp, null);

			final TextView textView = (TextView) view.findViewById(R.id.fragment_drawerMenu_comp_title);
			textView.setText(item.getTitle());

			TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", textView);
		}

		return view;
	}
}

/*
 * List adapter for news rows inflated from news_list_item. getChildViewIds fixes the order of the
 * row's views, and textView(index) in update refers to that order: title, date-time,
 * description. Each position gets its own Roboto typeface.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.miretor.wings.R;
import com.miretor.wings.data.News;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.List;

public class NewsListAdapter extends SingleTypeAdapter<News> {

  /**
   * Create news list adapter
   */
  public NewsListAdapter(final LayoutInflater inflater, final List<News> items) {
    super(inflater, R.layout.news_list_item);

    setItems(items);
  }

  @Override
  protected int[] getChildViewIds() {
    return new int[] { R.id.tv_title, R.id.tv_date_time, R.id.tv_desc };
  }

  @Override
  protected void update(final int p, final News item) {
    // Index 0 is the title, 1 the date-time and 2 the description, matching getChildViewIds.
    TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", textView(0));
    TypefaceUtils.applyTypeface("fonts/Roboto-Bold.ttf", textView(1));
    TypefaceUtils.applyTypeface("fonts/Roboto-Light.ttf", textView(2));
  }
}

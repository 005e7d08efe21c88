/*
 * Paged list of news built on PagedItemFragment. It supplies the pager, the row adapter and the
 * loading, empty and error message ids. The pager's requestPage returns an iterator with no items
 * and a total of zero for every page, so the list shows the empty text.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.R;
import com.miretor.wings.data.News;
import com.miretor.wings.data.NewsPager;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.utility.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple fragment to show list of news
 */
public class NewsListFragment extends PagedItemFragment<News> {

  @Override
  public void onItemClick(final ListView l, final View v, final int position, final long id) {
    News  news = (News ) l.getItemAtPosition(position);
  }

  @Override
  protected ResourcePager<News> createPager() {
    return new NewsPager() {
      @Override
      public PageIterator<News> requestPage(final int page) {
        // Every requested page comes back empty, with its total set to the size of the empty list.
        final List<News> items = new ArrayList<>();
        final PageIterator<News> iterator = new PageIterator<>();
        iterator.setItems(items);
        iterator.setTotal(items.size());
        return iterator;
      }
    };
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Set after super.onViewCreated so the list's views already exist.
    setEmptyText(R.string.empty);
  }

  @Override
  protected SingleTypeAdapter<News> buildAdapter(final List<News> items) {
    // Rows are inflated with the hosting activity's inflater, so the fragment must be attached
    // when the adapter is built.
    return new NewsListAdapter(getActivity().getLayoutInflater(), items);
  }


  @Override
  protected int getLoadingMessage() {
    return R.string.loading;
  }


  @Override
  protected int getErrorMessageId(final Exception exception) {
    // Every exception maps to the same generic message.
    return R.string.error;
  }
}

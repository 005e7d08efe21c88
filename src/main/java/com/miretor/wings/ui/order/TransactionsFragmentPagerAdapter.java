/*
 * Supplies the four transaction pages and their tab views. The pages and tabTitles arrays run in
 * parallel: position i pairs a TransactionListPages value with its title, and getCount follows the
 * length of pages. getItem builds a new TransactionsChildFragment for a position. createTabView
 * inflates a tab and shows the amount of the SelectItem whose name matches that page's enum name.
 */
package com.miretor.wings.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miretor.wings.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;

import java.util.List;

public class TransactionsFragmentPagerAdapter extends FragmentPagerAdapter {

  /**
   * Must keep the same order and length as pages, because both arrays are indexed by the same
   * position.
   */
  private final int[] tabTitles = new int[]{R.string.pending_tab_title, R.string.collected_tab_title, R.string.withdrawable_tab_title, R.string.withdrawn_tab_title};
  public TransactionListPages[] pages = new TransactionListPages[]{TransactionListPages.COD_TO_BE_COLLECTED, TransactionListPages.COD_COLLECTED, TransactionListPages.WITHDRAWABLE, TransactionListPages.WITHDRAWN};
  private Context context;
  private List<SelectItem> selectItems;

  public TransactionsFragmentPagerAdapter(Context context, FragmentManager fm, List<SelectItem> selectItems) {
    super(fm);
    this.context = context;
    this.selectItems = selectItems;
  }

  @Override
  public int getCount() {
    return pages.length;
  }

  @Override
  public Fragment getItem(int position) {
    // Every call returns a new instance set to the page at this position.
    return new TransactionsChildFragment()
            .setTransactionListPages(pages[position]);
  }

  public View createTabView(int position) {
    View tab = LayoutInflater.from(context).inflate(R.layout.transactions_tab_item, null);
    TextView tv = tab.findViewById(R.id.tab_title);
    TextView cashAmount = tab.findViewById(R.id.cash_amount);
    // For example, an item named WITHDRAWN holding 5 makes position 3 show 5. A null or empty list
    // makes every tab show 0, and if no item matches, the amount keeps the layout's own text.
    if (selectItems != null && !selectItems.isEmpty()) {
      for (SelectItem item : selectItems) {
        if (item.getName().equals(pages[position].name())) {
          cashAmount.setText(item.getId() + "");
          break;
        }
      }
    } else {
      cashAmount.setText("0");
    }
    tv.setText(tabTitles[position]);

    return tab;
  }
}

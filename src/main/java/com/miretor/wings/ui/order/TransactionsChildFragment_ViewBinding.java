/*
 * Links the nine view fields of TransactionsChildFragment to views in its inflated layout, and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails and names the quoted field if the view is missing or of another class. unbind sets every
 * field and the stored target to null, so a second unbind throws IllegalStateException.
 */
package com.miretor.wings.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class TransactionsChildFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here means the bindings have been cleared.
   */
  private TransactionsChildFragment target;

  public TransactionsChildFragment_ViewBinding(TransactionsChildFragment target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the id is missing or does not
    // match the given class.
    target.totalInfoLayout = Utils.findRequiredViewAsType(source, R.id.total_info_layout, "field 'totalInfoLayout'", LinearLayout.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmount'", TextView.class);
    target.currencyId = Utils.findRequiredViewAsType(source, R.id.currencyId, "field 'currencyId'", TextView.class);
    target.totalCharge = Utils.findRequiredViewAsType(source, R.id.total_charge, "field 'totalCharge'", TextView.class);
    target.currencyIdCharge = Utils.findRequiredViewAsType(source, R.id.currencyIdCharge, "field 'currencyIdCharge'", TextView.class);
    target.transactionsList = Utils.findRequiredViewAsType(source, R.id.transactions_list, "field 'transactionsList'", ListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TransactionsChildFragment target = this.target;
    // Guards against unbinding twice, because the target is cleared just below and any later call
    // lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null removes the fragment's references to its old view tree.
    target.totalInfoLayout = null;
    target.totalAmount = null;
    target.currencyId = null;
    target.totalCharge = null;
    target.currencyIdCharge = null;
    target.transactionsList = null;
    target.loadingLayout = null;
    target.loadingText = null;
    target.loadingProgress = null;
  }
}

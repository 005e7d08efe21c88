/*
 * Binds FetchItemViewDialog's view fields to an inflated layout by id, routes clicks on the close
 * view to its close method, and clears both in unbind. Each lookup fails if the view is missing or
 * has the wrong type. unbind may be called only once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class FetchItemViewDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private FetchItemViewDialog target;

    /**
     * The only reference to the close view, kept so unbind can remove its listener.
     */
    private View closeView;

    public FetchItemViewDialog_ViewBinding(final FetchItemViewDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view is of another type.
        target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
        target.statusItem = Utils.findRequiredViewAsType(source, R.id.statusItem, "field 'statusItem'", TextView.class);
        target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'etShopName'", TextView.class);
        target.etItemName = Utils.findRequiredViewAsType(source, R.id.et_item_name, "field 'etItemName'", TextView.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", TextView.class);
        target.etApproxPrice = Utils.findRequiredViewAsType(source, R.id.et_approx_price, "field 'etApproxPrice'", TextView.class);
        target.etActualPrice = Utils.findRequiredViewAsType(source, R.id.et_actual_price, "field 'etActualPrice'", TextView.class);
        target.actualPriceRow = Utils.findRequiredViewAsType(source, R.id.actualPriceRow, "field 'actualPriceRow'", TableRow.class);
        target.parcelPhotosLayout = Utils.findRequiredViewAsType(source, R.id.parcelPhotosLayout, "field 'parcelPhotosLayout'", LinearLayout.class);
        target.layoutPhotos = Utils.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", LinearLayout.class);
        target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        closeView = view;
        // The debouncing listener ignores a click right after another, so a double tap calls close
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close(v);
            }
        });
    }

    @Override
    public void unbind() {
        FetchItemViewDialog target = this.target;
        // A second unbind throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogTitle = null;
        target.statusItem = null;
        target.etShopName = null;
        target.etItemName = null;
        target.etDescription = null;
        target.etApproxPrice = null;
        target.etActualPrice = null;
        target.actualPriceRow = null;
        target.parcelPhotosLayout = null;
        target.layoutPhotos = null;
        target.llPhotos = null;

        // Detaching the listener stops the close view from holding on to the dialog.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}

/*
 * Connects FetchItemDialog's view fields and click handlers to the views of an inflated layout,
 * and later releases them. The constructor looks up each view by id, failing if a required view is
 * missing or has the wrong type, and stores it on the target. Clicks on the add-image, done and
 * close views are routed to the target's methods through debouncing listeners. unbind clears the
 * same fields and listeners and may be called only once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FetchItemDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind; being null is what marks the bindings as cleared.
     */
    private FetchItemDialog target;

    /**
     * Kept so unbind can detach the click listeners; the close view has no field on the target, so
     * closeView is its only reference here.
     */
    private View addImageView;
    private View doneView;
    private View closeView;

    public FetchItemDialog_ViewBinding(final FetchItemDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view is of another type.
        target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
        target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'etShopName'", TextInputEditText.class);
        target.tiShopName = Utils.findRequiredViewAsType(source, R.id.ti_shop_name, "field 'tiShopName'", TextInputLayout.class);
        target.etItemName = Utils.findRequiredViewAsType(source, R.id.et_item_name, "field 'etItemName'", TextInputEditText.class);
        target.tiItemName = Utils.findRequiredViewAsType(source, R.id.ti_item_name, "field 'tiItemName'", TextInputLayout.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", TextInputEditText.class);
        target.tiDescription = Utils.findRequiredViewAsType(source, R.id.ti_description, "field 'tiDescription'", TextInputLayout.class);
        target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", TextInputEditText.class);
        target.tiPrice = Utils.findRequiredViewAsType(source, R.id.ti_price, "field 'tiPrice'", TextInputLayout.class);
        // A single lookup serves both the field and the click handler; castView then checks the
        // view's type.
        view = Utils.findRequiredView(source, R.id.tv_add_image, "field 'tvAddImage' and method 'addImage'");
        target.tvAddImage = Utils.castView(view, R.id.tv_add_image, "field 'tvAddImage'", TextView.class);
        addImageView = view;
        // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
        // double tap runs addImage once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addImage(v);
            }
        });
        target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", OrderPhotosView.class);
        view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
        target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
        doneView = view;
        // Debouncing matters most here, since a second done click would run submit again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.done(v);
            }
        });
        // The close view is looked up only for its click handler; the dialog keeps no field for
        // it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close(v);
            }
        });
    }

    @Override
    public void unbind() {
        FetchItemDialog target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogTitle = null;
        target.etShopName = null;
        target.tiShopName = null;
        target.etItemName = null;
        target.tiItemName = null;
        target.etDescription = null;
        target.tiDescription = null;
        target.etPrice = null;
        target.tiPrice = null;
        target.tvAddImage = null;
        target.llPhotos = null;
        target.fabDone = null;

        // Removing the listeners stops the views from holding on to the target through them.
        addImageView.setOnClickListener(null);
        addImageView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}

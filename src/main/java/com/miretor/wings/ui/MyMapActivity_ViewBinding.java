/*
 * Binds MyMapActivity's views. The title text and apply button are looked up as required views, so
 * binding fails at once if either is missing. The apply and back buttons get debounced click
 * listeners that forward to onDone and onBank. unbind clears the fields and listeners and may be
 * called only once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class MyMapActivity_ViewBinding implements Unbinder {

    private MyMapActivity target;
    private View btnApplyView, backButtonView;

    public MyMapActivity_ViewBinding(MyMapActivity activity) {
        // Binds against the window's decor view, so it must run after the activity has set its
        // content view.
        this(activity, activity.getWindow().getDecorView());
    }

    public MyMapActivity_ViewBinding(final MyMapActivity target, View view) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'textView'", TextView.class);
        // The description string is used in the error message if the view is not found.
        View btnApplyViewChild = Utils.findRequiredView(view, R.id.btn_apply, "field 'btnApply' and method 'onDone'");
        target.btnApply = Utils.castView(btnApplyViewChild, R.id.btn_apply, "field 'btnApply'", Button.class);
        // Kept so unbind can detach the click listener later.
        btnApplyView = btnApplyViewChild;
        btnApplyViewChild.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onDone(clickedView);
            }
        });
        backButtonView = Utils.findRequiredView(view, R.id.backButton, "method 'onBank'");
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onBank(clickedView);
            }
        });
    }

    @Override
    public void unbind() {

        MyMapActivity target = this.target;
        // A second unbind throws, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.textView = null;
        target.btnApply = null;

        this.btnApplyView.setOnClickListener(null);
        this.btnApplyView = null;

        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
    }
}

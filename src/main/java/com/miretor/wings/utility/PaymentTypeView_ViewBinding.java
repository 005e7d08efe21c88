/*
 * Binds the older payment picker's views and title click. The constructor finds title, content,
 * listView and progressBar in the source view, assigns them to the target and sends title clicks
 * to open. unbind clears the fields and the click listener. A second call throws.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class PaymentTypeView_ViewBinding implements Unbinder {
    private PaymentTypeView target;

    private View titleView;

    public PaymentTypeView_ViewBinding(PaymentTypeView target) {
        // With no separate source, the picker searches its own children.
        this(target, target);
    }

    public PaymentTypeView_ViewBinding(final PaymentTypeView target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks a title view, so every id used here must exist after
        // inflation.
        view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
        target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
        // Kept so unbind can later detach the click listener.
        titleView = view;
        // Debouncing drops rapid repeat taps, so a quick double tap reaches open only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.open(v);
            }
        });
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PaymentTypeView target = this.target;
        // The target is nulled right after this check, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;
        target.listView = null;
        target.progressBar = null;

        // Detaching the listener stops later taps from reaching open on the unbound target.
        titleView.setOnClickListener(null);
        titleView = null;
    }
}

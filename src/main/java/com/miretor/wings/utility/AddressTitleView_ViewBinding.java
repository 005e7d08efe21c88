/*
 * ButterKnife binding for the view. The constructor finds the required title view under source,
 * casts it into the view's field, and routes its clicks through a debouncing listener to
 * openClick. unbind clears the field and the listener and can run only once, because a second call
 * throws IllegalStateException.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class AddressTitleView_ViewBinding implements Unbinder {
    private AddressTitleView target;

    private View titleView;

    /**
     * Uses the view itself as the root in which the title is looked up.
     */
    public AddressTitleView_ViewBinding(AddressTitleView target) {
        this(target, target);
    }

    public AddressTitleView_ViewBinding(final AddressTitleView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'openClick'");
        target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
        // Kept so that unbind can still detach the click listener after the target's field is
        // cleared.
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        AddressTitleView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        titleView.setOnClickListener(null);
        titleView = null;
    }
}

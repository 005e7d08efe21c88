/*
 * Connects a ContactsViewNew to the child views inside it. The constructor finds each required
 * TextView, ImageView and row by id and stores it in the target's fields. It also attaches click
 * listeners that forward to onFirstContact, onSecondContact and onClickContact. unbind reverses
 * all of this exactly once, nulling the fields and detaching the listeners.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class ContactsViewNew_ViewBinding implements Unbinder {
    /**
     * A null target marks the bindings as already released.
     */
    private ContactsViewNew target;

    /**
     * The three row views are kept so unbind can remove their click listeners.
     */
    private View firstContactView;
    private View secondContactView;
    private View contactView;

    public ContactsViewNew_ViewBinding(ContactsViewNew target) {
        // The view itself is the source, because its layout is inflated into it.
        this(target, target);
    }

    public ContactsViewNew_ViewBinding(final ContactsViewNew target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
        // names the field in that error.
        target.tvLocation1 = Utils.findRequiredViewAsType(source, R.id.tv_location1, "field 'tvLocation1'", TextView.class);
        target.tvLocation2 = Utils.findRequiredViewAsType(source, R.id.tv_location2, "field 'tvLocation2'", TextView.class);
        target.tvLocation3 = Utils.findRequiredViewAsType(source, R.id.tv_location3, "field 'tvLocation3'", TextView.class);
        target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_c1, "field 'tvName1'", TextView.class);
        target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_c2, "field 'tvName2'", TextView.class);
        target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_c3, "field 'tvName3'", TextView.class);
        target.ci1 = Utils.findRequiredViewAsType(source, R.id.ci1, "field 'ci1'", ImageView.class);
        target.ci2 = Utils.findRequiredViewAsType(source, R.id.ci2, "field 'ci2'", ImageView.class);
        target.ci3 = Utils.findRequiredViewAsType(source, R.id.ci3, "field 'ci3'", ImageView.class);
        // The row is fetched once as a plain View for the listener, then cast to RelativeLayout
        // for the field.
        firstContactView = Utils.findRequiredView(source, R.id.rl1, "field 'rl1' and method 'onFirstContact'");
        target.rl1 = Utils.castView(firstContactView, R.id.rl1, "field 'rl1'", RelativeLayout.class);
        // The debouncing listener ignores a repeat click arriving in quick succession, so a double
        // tap selects only once.
        firstContactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFirstContact(v);
            }
        });
        secondContactView = Utils.findRequiredView(source, R.id.rl2, "field 'rl2' and method 'onSecondContact'");
        target.rl2 = Utils.castView(secondContactView, R.id.rl2, "field 'rl2'", RelativeLayout.class);
        secondContactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondContact(v);
            }
        });
        contactView = Utils.findRequiredView(source, R.id.rl3, "field 'rl3' and method 'onClickContact'");
        target.rl3 = Utils.castView(contactView, R.id.rl3, "field 'rl3'", RelativeLayout.class);
        contactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickContact(v);
            }
        });
    }

    @Override
    public void unbind() {
        ContactsViewNew target = this.target;
        // A second unbind fails here instead of touching fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLocation1 = null;
        target.tvLocation2 = null;
        target.tvLocation3 = null;
        target.tvName1 = null;
        target.tvName2 = null;
        target.tvName3 = null;
        target.ci1 = null;
        target.ci2 = null;
        target.ci3 = null;
        target.rl1 = null;
        target.rl2 = null;
        target.rl3 = null;

        // Detaching the listeners stops the row views from holding the anonymous listeners, which
        // reference the target.
        firstContactView.setOnClickListener(null);
        firstContactView = null;
        secondContactView.setOnClickListener(null);
        secondContactView = null;
        contactView.setOnClickListener(null);
        contactView = null;
    }
}

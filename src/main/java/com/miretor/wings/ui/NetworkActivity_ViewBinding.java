/*
 * Binds NetworkActivity's two text views as required views, so binding fails at once if either is
 * missing from the layout. unbind nulls both fields and rejects a second call.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class NetworkActivity_ViewBinding implements Unbinder {

    private NetworkActivity target;

    public NetworkActivity_ViewBinding(NetworkActivity activity) {
        // Uses the decor view, so the activity's content must already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    public NetworkActivity_ViewBinding(final NetworkActivity target, View view) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(view, R.id.textView, "field 'textView'", TextView.class);
        target.textView2 = Utils.findRequiredViewAsType(view, R.id.textView2, "field 'textView2'", TextView.class);
    }

    @Override
    public void unbind() {

        NetworkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target.textView = null;
        this.target.textView2 = null;

        this.target = null;
    }
}

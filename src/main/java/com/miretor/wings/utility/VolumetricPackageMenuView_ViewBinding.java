/*
 * Fills in and later clears the title field of a VolumetricPackageMenuView; ButterKnife.bind in
 * that view creates this binding by class name.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class VolumetricPackageMenuView_ViewBinding implements Unbinder {
    private VolumetricPackageMenuView target;

    public VolumetricPackageMenuView_ViewBinding(VolumetricPackageMenuView target) {
        this(target, target);
    }

    public VolumetricPackageMenuView_ViewBinding(VolumetricPackageMenuView target, View view) {
        this.target = target;

        // Throws if the view tree has no view with id title, or if that view is not a TextView.
        target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        VolumetricPackageMenuView target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}

/*
 * A LinearLayout that carries a checked flag, exposes it as the state_checked drawable state, and
 * pushes each change down to every Checkable descendant. setChecked stores the value, refreshes
 * drawable state, which calls onCreateDrawableState, and then walks the child tree.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLayout extends LinearLayout implements Checkable {

    public CheckableLayout(Context context) {
        super(context, null);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CheckableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean checked;

    /**
     * Single-state array merged into the drawable state while checked, so selectors keyed on
     * state_checked match this layout.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, which also keeps repeated calls from the
        // tree walk cheap.
        if(this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            setCheckedChild(this);
        }
    }

    /**
     * Depth-first walk: every Checkable child gets the new value, and every child that is a
     * ViewGroup is searched in turn, so grandchildren are reached too.
     */
    private void setCheckedChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            }
            if(view instanceof ViewGroup) {
                setCheckedChild((ViewGroup) view);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        final boolean isChecked = this.isChecked();
        setChecked(!isChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so there is room to merge state_checked in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}

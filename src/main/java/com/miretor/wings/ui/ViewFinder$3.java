package com.miretor.wings.ui;

import android.widget.CompoundButton;

/**
 * Runs the runnable on any check change and ignores the new checked state.
 */
class ViewFinder$3 implements CompoundButton.OnCheckedChangeListener {
    Runnable runnable;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.runnable.run();
    }
}

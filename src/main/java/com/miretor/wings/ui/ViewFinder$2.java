package com.miretor.wings.ui;

import android.view.View;

/**
 * Click listener that runs the runnable. The runnable must be set before the first click.
 */
class ViewFinder$2 implements View.OnClickListener {
    Runnable runnable;

    @Override
    public void onClick(View view) {
        this.runnable.run();
    }
}

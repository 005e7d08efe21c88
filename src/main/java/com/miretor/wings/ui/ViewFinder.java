/*
 * Looks up views by resource id through one interface, whether the root is a View, a Window or an
 * Activity, whose window is used. Each constructor picks the matching wrapper once; findView then
 * delegates to it and casts the result to whatever view type the caller assigns it to. Two small
 * listener classes run a stored Runnable when a click or a checked change arrives.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

public class ViewFinder {

    private final FindWrapper wrapper;

    public ViewFinder(Activity activity) {
        this(activity.getWindow());
    }

    public ViewFinder(View v) {
        wrapper = new ViewWrapper(v);
    }

    public ViewFinder(Window w) {
        wrapper = new WindowWrapper(w);
    }


    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned; an id with no view gives null.
     */
    public <V extends View> V findView(int viewResId) {
        return (V) wrapper.findView(viewResId);
    }

    private interface FindWrapper {
        View findView(int resId);
    }

    private static class ViewWrapper implements FindWrapper {

        private final View view;

        ViewWrapper(View view) {
            this.view = view;
        }

        @Override
        public View findView(int resId) {
            return view.findViewById(resId);
        }

        public Resources getResources() {
            return this.view.getResources();
        }
    }

    private static class WindowWrapper implements FindWrapper {

        private final Window window;

        WindowWrapper(Window window) {
            this.window = window;
        }

        @Override
        public View findView(int resId) {
            return window.findViewById(resId);
        }

        public Resources getResources() {
            return this.window.getContext().getResources();
        }
    }

    static class RunnableClickListener implements View.OnClickListener {
        /**
         * onClick ignores which view was clicked and just runs this, so one listener can serve
         * several views.
         */
        Runnable runnable;

        @Override
        public void onClick(View view) {
            this.runnable.run();
        }
    }

    static class RunnableCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        Runnable runnable;

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            this.runnable.run();
        }
    }
}

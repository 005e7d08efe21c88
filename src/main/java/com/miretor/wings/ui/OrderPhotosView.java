/*
 * Horizontal strip of photos. Every child added to it is placed in an inner horizontal MyLayout,
 * which is the scroll view's only direct child. When not touched, MyLayout's draw pass hides the
 * children that do not fit the visible width and paints a "+N" counter over the last one that
 * fits. A touch makes every child visible so the strip can scroll, and lifting the finger redraws
 * it collapsed. The touching flag is the state that the outer touch handling and the inner drawing
 * share.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.miretor.wings.R;

/**
 * Layout that can hold one or more {@link View}s stacking them horizontally.
 */
public class OrderPhotosView extends HorizontalScrollView {

    /**
     * Set true on down events and false on up and cancel events; MyLayout.dispatchDraw reads it
     * through isTouching.
     */
    private boolean touching = false;

    /**
     * The only direct child. The add overrides compare against it to tell the internal add from
     * outside adds.
     */
    private OrderPhotosView.MyLayout layout = null;

    private void initLayout() {
        layout = new OrderPhotosView.MyLayout(this.getContext());
        // This call reaches the overridden addView with layout == child, so it goes to the scroll
        // view itself. The params can then be cast to FrameLayout.LayoutParams because
        // HorizontalScrollView is a FrameLayout.
        addView(layout);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Wrap-content in both directions lets the row grow wider than the screen, which is what
        // allows scrolling.
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
    }

    public OrderPhotosView(final Context context) {
        super(context);
        initLayout();
    }

    private class MyLayout extends LinearLayout {

        private Paint paint;

        private Rect bounds;

        public MyLayout(final Context context) {
            super(context);
            initDrawingObjects();
        }

        public MyLayout(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            initDrawingObjects();
        }

        public MyLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initDrawingObjects();
        }

        @SuppressLint("NewApi")
        public MyLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initDrawingObjects();
        }

        @SuppressWarnings("deprecation")
        private int resolveColor(final int color) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return getResources().getColor(color);
            }
            return getResources().getColor(color, null);
        }

        private void initDrawingObjects() {
            paint = new Paint();
            bounds = new Rect();
        }

        @Override
        protected void dispatchDraw(final Canvas canvas) {
            super.dispatchDraw(canvas);

            // Assumes this layout is only ever attached to an OrderPhotosView.
            final OrderPhotosView photosView = (OrderPhotosView) getParent();
            final int children = getChildCount();

            if (!photosView.isTouching()) {
                // Right edge of the visible area in content coordinates. With width 300 and
                // scrollX 0, and children 100 px wide with a 10 px left margin, the ends fall at
                // 110, 220 and 330. The third does not fit, so visibleCount is 2.
                final int photosViewWidth = photosView.getWidth() + photosView.getScrollX();
                int viewWidth = 0;
                int i = 0;
                int visibleCount = 0;
                View lastVisible = null;
                for (; i < children; i++) {
                    final View child = getChildAt(i);
                    // Every child examined is made visible again, so one hidden in an earlier pass
                    // can be counted again.
                    child.setVisibility(View.VISIBLE);
                    final LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Despite its name, this is the child's right edge: the width accumulated so
                    // far, plus its left margin, plus its own width. The right margin is left out
                    // of the test but added to the running total.
                    final int childWidth = child.getWidth() + viewWidth + params.leftMargin;
                    if (childWidth <= photosViewWidth) {
                        visibleCount++;
                        viewWidth += child.getWidth() + params.leftMargin + params.rightMargin;
                        lastVisible = child;
                    } else {
                        // Stops at the first child that overflows, so later children are hidden
                        // even if they are narrow enough to fit.
                        break;
                    }
                }

                // Every child from the first overflowing one to the end is hidden.
                while (i < children) {
                    getChildAt(i).setVisibility(View.GONE);
                    i++;
                }

                // Cover the last visible photo with a "+N" counter of the hidden ones
                if (visibleCount < children && lastVisible != null) {
                    paint.reset();
                    paint.setColor(resolveColor(R.color.order_photos_view_overlay_background));
                    final float l = lastVisible.getLeft();
                    final float t = lastVisible.getTop();
                    final float r = lastVisible.getRight();
                    final float b = lastVisible.getBottom();
                    canvas.drawRect(l, t, r, b, paint);

                    final String text = "+" + (children - visibleCount);
                    paint.reset();
                    paint.setTextSize(getResources().getDimension(R.dimen.order_photos_view_font_size));
                    paint.setColor(resolveColor(R.color.order_photos_view_text_color));
                    paint.setTextAlign(Paint.Align.CENTER);

                    paint.getTextBounds(text, 0, text.length(), bounds);
                    // Placing the baseline half the text height below the photo's centre centres
                    // the text vertically. With top 0, bottom 100 and a text height of 20, the
                    // baseline is at 60.
                    canvas.drawText(text, (l + r) / 2, (t + b + bounds.height()) / 2, paint);
                }

            } else {
                // While a finger is down, every child is shown so the user can scroll through all
                // photos.
                for (int i = 0; i < children; i++) {
                    getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        switch(ev.getAction() ){
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touching = true;
                // Another finger is still down, so the strip stays expanded until the last one is
                // lifted.
                layout.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                layout.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                layout.invalidate();
                break;
        }

        // The event is always passed on, so the scroll view still handles scrolling.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public void addView(final View child) {
        // The identity check lets the inner layout itself reach the scroll view. Every other view
        // goes into the inner layout, which is created first if it is still null.
        if (layout == child) {
            super.addView(child);
        } else {
            if (layout == null) {
                initLayout();
            }
            layout.addView(child);
        }
    }

    @Override
    public void addView(final View child, final int index) {
        if (layout == child) {
            super.addView(child, index);
        } else {
            if (layout == null) {
                initLayout();
            }
            layout.addView(child, index);
        }
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        if (layout == child) {
            super.addView(child, params);
        } else {
            if (layout == null) {
                initLayout();
            }
            layout.addView(child, params);
        }
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        if (layout == child) {
            super.addView(child, index, params);
        } else {
            if (layout == null) {
                initLayout();
            }
            layout.addView(child, index, params);
        }
    }

    @Override
    public void removeAllViews() {
        // The remove methods act on the inner layout only, so MyLayout itself stays attached.
        layout.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        layout.removeAllViewsInLayout();
    }

    @Override
    public void removeView(final View view) {
        layout.removeView(view);
    }

    @Override
    public void removeViewAt(final int index) {
        layout.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(final View view) {
        layout.removeViewInLayout(view);
    }

    @Override
    public void removeViews(final int start, final int count) {
        layout.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(final int start, final int count) {
        layout.removeViewsInLayout(start, count);
    }

    public OrderPhotosView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public OrderPhotosView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @SuppressLint("NewApi")
    public OrderPhotosView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }
}

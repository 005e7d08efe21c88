/*
 * A LinearLayout that scales its canvas about its centre by scaleFactor, 0.7 by default. Each
 * constructor enables onDraw, which a ViewGroup otherwise skips. The scale is applied after the
 * view's own drawing, so it affects what is drawn next on that canvas.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PromotionPageView extends LinearLayout {
    /**
     * Setting it through setScaleFactor triggers a redraw.
     */
    private float scaleFactor = .7f;

    public PromotionPageView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PromotionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public PromotionPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PromotionPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot is the centre: at 400 by 200 with 0.7, the point (0,0) maps to (60,30).
        canvas.scale(scaleFactor, scaleFactor, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        invalidate();
    }
}

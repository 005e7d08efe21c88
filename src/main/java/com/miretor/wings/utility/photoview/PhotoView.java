/*
 * Zooms and pans the picture by combining two matrices: a base matrix that fits and centres the
 * drawable inside the padding, and a zoom matrix that pinch and drag gestures change. applyMatrix
 * multiplies them into drawMatrix and installs it, so it must run after any change to either one.
 * The scale field mirrors the zoom matrix's total scale and is kept between 1 and MAX_SCALE. A
 * double tap or a new drawable resets the zoom, and each new frame recomputes the fit.
 */
package com.miretor.wings.utility.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers (up to MAX_SCALE times), moved while
 * zoomed, and reset with a double tap. Unzoomed, the picture is fitted to the view and centred.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // The factor is recomputed from the clamped target so the zoom matrix
                        // stays equal to scale; for example, scale 2.5 and a pinch factor of 1.5
                        // give 3.75, which is clamped to 3, so the matrix scales by only 1.2.
                        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                        factor = target / scale;
                        scale = target;
                        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Unzoomed, the drag is left unconsumed and the picture does not move.
                if (scale <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Both the scale and the matrix are reset so they stay in step.
                scale = 1f;
                zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to both detectors so pinches and drags or taps are all recognised.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the view keeps the gesture, so a pager around it does not turn the page.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Runs after super so getWidth and getHeight already report the new size.
        updateBaseMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (zoomMatrix == null) {
            return;
        }
        scale = 1f;
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    /**
     * Fits the drawable into the view, centred, keeping its proportions.
     */
    private void updateBaseMatrix() {
        // Before layout the size is zero; setFrame recomputes the fit once the view has a size.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float drawableWidth = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();
        baseMatrix.reset();
        if (drawableWidth > 0 && drawableHeight > 0) {
            // Example: a 400×300 area and an 800×400 drawable give a fit of min(0.5, 0.75) = 0.5,
            // so the picture becomes 400×200 and is moved down 50.
            float fit = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((viewWidth - drawableWidth * fit) / 2f,
                    (viewHeight - drawableHeight * fit) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the zoom after the fit, so the gesture focus points and drag
        // distances act in view coordinates.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}

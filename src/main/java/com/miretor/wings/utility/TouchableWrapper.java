/*
 * Watches every touch that passes through this FrameLayout and reports interaction start,
 * interaction end, drag start and long tap to its context, which must implement
 * UpdateMapAfterUserInteraction. It never consumes events: after notifying, it always hands the
 * event to the normal dispatch. The moved flag ties the gesture phases together. Once set by a
 * drag, it blocks further drag callbacks and the long tap.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    private float downX;
    private float downY;
    boolean moved = false;
    private long downTime = 0L;
    private UpdateMapAfterUserInteraction listener;

    /**
     * Throws ClassCastException at construction when the context does not implement the listener
     * interface.
     */
    public TouchableWrapper(Context context) {
        super(context);
        try {
            this.listener = (UpdateMapAfterUserInteraction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdateMapAfterUserInterection");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN records position and time and resets moved for the new gesture.
            case 0: {
                this.downX = event.getX();
                this.downY = event.getY();
                this.listener.onInteractionStart();
                this.downTime = SystemClock.uptimeMillis();
                this.moved = false;
                break;
            }
            // Action 1 is ACTION_UP; a press held longer than 200 ms without dragging also counts as a long tap.
            case 1: {
                // moved is set true on release, so a stray move event after the gesture cannot
                // fire onDragStart. A 250 ms press with no drag fires onLongTap; a 150 ms press
                // does not.
                boolean wasMoved = this.moved;
                this.moved = true;
                this.listener.onInteractionEnd();
                if (wasMoved || SystemClock.uptimeMillis() - this.downTime <= 200L) break;
                this.listener.onLongTap();
                break;
            }
            // ACTION_MOVE fires onDragStart once per gesture, the first time either axis strays
            // more than 10 pixels from the down point; offsets of 8 and 12 trigger it, 10 and 10
            // do not.
            case 2: {
                float moveX = Math.abs(this.downX - event.getX());
                float moveY = Math.abs(this.downY - event.getY());
                if (this.moved || moveX <= 10.0f && moveY <= 10.0f) break;
                this.moved = true;
                this.listener.onDragStart();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public static interface UpdateMapAfterUserInteraction {
        public void onDragStart();

        public void onInteractionStart();

        public void onInteractionEnd();

        public void onLongTap();
    }
}

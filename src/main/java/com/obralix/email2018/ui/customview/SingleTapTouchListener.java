/*
 * A touch listener that passes every event to a GestureDetector. It calls onSingleTap only for
 * taps the detector confirms as single, meaning no second tap follows, and subclasses override
 * onSingleTap to act on them.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SingleTapTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SingleTapTouchListener(final Context context) {

        detector = new GestureDetector(context, new SingleTapGestureListener());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        // The detector's result is returned, so the view consumes the event only when the detector
        // reports that it handled it.
        return detector.onTouchEvent(event);
    }

    public void onSingleTap() {
        // To be overridden
    }

    private final class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {

            onSingleTap();
            return super.onSingleTapConfirmed(e);
        }
    }
}

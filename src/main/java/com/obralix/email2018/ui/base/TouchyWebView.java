/*
 * WebView that, on each touch and overscroll, asks its ancestors to intercept or not to intercept
 * touch events. The choice depends on how many pointers are down and on its scroll ranges and
 * offsets. Scroll metrics are logged on each event.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {

    /**
     * Pointers currently down, raised on each down and lowered on each up; a cancel resets it to
     * zero.
     */
    private int touchCount = 0;

    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyWebView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The mask strips the pointer index, so secondary fingers arrive as POINTER_DOWN and
        // POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 1 finger
            case MotionEvent.ACTION_POINTER_DOWN: // n fingers
                touchCount += 1;
                break;
            case MotionEvent.ACTION_UP: // 1 finger
            case MotionEvent.ACTION_POINTER_UP: // n fingers
                touchCount -= 1;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                //nothing to do
        }

        Log.d("JohnD", "onTouchEvent computeVerticalScrollRange : " + computeVerticalScrollRange());
        Log.d("JohnD", "onTouchEvent getMeasuredHeight : " + getMeasuredHeight());
        Log.d("JohnD", "onTouchEvent getScrollY : " + getScrollY());

        Log.d("JohnD", "onTouchEvent computeHorizontalScrollRange : " + computeHorizontalScrollRange());
        Log.d("JohnD", "onTouchEvent getMeasuredWidth : " + getMeasuredWidth());
        Log.d("JohnD", "onTouchEvent getScrollX: " + getScrollX());

        /*
         * - 2 fingers: keep the parent from intercepting touch events
         * - 1 finger: let the parent intercept only when the content fits the view
         *  */
        if (touchCount == 2) {
            // With exactly two pointers down ancestors never intercept; three or more fall through
            // to the size checks.
            requestDisallowInterceptTouchEvent(true);
        } else if (computeVerticalScrollRange() <= getMeasuredHeight() && computeHorizontalScrollRange() <= getMeasuredWidth()) {
            // Example: a scroll range of 800 against a height of 1000, with the width fitting too,
            // lets ancestors intercept since the page has nothing to scroll.
            requestDisallowInterceptTouchEvent(false);
        } else {
            // Content larger than the view in either direction keeps the touch here.
            requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        Log.d("JohnD", "onOverScrolled computeVerticalScrollRange : " + computeVerticalScrollRange());
        Log.d("JohnD", "onOverScrolled getMeasuredHeight : " + getMeasuredHeight());
        Log.d("JohnD", "onOverScrolled scrollY : " + scrollY);

        Log.d("JohnD", "onOverScrolled computeHorizontalScrollRange : " + computeHorizontalScrollRange());
        Log.d("JohnD", "onOverScrolled getMeasuredWidth : " + getMeasuredWidth());
        Log.d("JohnD", "onOverScrolled scrollX : " + scrollX);

        Log.d("JohnD", "onOverScrolled clampedX : " + clampedX);
        Log.d("JohnD", "onOverScrolled clampedY : " + clampedY);

        if (touchCount == 2) {
            requestDisallowInterceptTouchEvent(true);
        } else if (computeVerticalScrollRange() > getMeasuredHeight() + scrollY
                && computeHorizontalScrollRange() > getMeasuredWidth() + scrollX
                && scrollX != 0
                && scrollY != 0) {
            // Content still extends past the viewport in both directions and both offsets are
            // nonzero, so the view keeps the touches.
            requestDisallowInterceptTouchEvent(true);
        } else if (clampedX || clampedY) {
            // At a clamped edge ancestors may intercept again. Example: range 3000, height 1000
            // and scrollY 2000 fail the check above, and a clamped scroll allows interception.
            requestDisallowInterceptTouchEvent(false);
        }
    }
}

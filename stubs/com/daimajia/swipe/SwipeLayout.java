// A stand-in for AndroidSwipeLayout's SwipeLayout (not served by Maven Central): a row whose last
// child (the surface) slides left on a horizontal swipe to uncover the first child (the buttons).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Holds only onOpen and onClose; the library's SwipeListener also declares onStartOpen,
     * onStartClose, onUpdate and onHandRelease, which nothing here calls.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX, downY, startTranslation;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to FrameLayout, so drag edge and show mode set in XML have no effect and the
     * surface always slides left, unlike the library, which reads them here.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) close(false);
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open(true);
    }

    public void close() {
        close(true);
    }

    public void open(boolean animate) {
        moveTo(-getBottomView().getWidth(), animate);
        setOpen(true);
        // Before the first layout the buttons have no width yet: slide once they are measured.
        if (getBottomView().getWidth() == 0) {
            post(() -> {
                if (open) moveTo(-getBottomView().getWidth(), false);
            });
        }
    }

    public void close(boolean animate) {
        moveTo(0, animate);
        setOpen(false);
    }

    private void moveTo(float translation, boolean animate) {
        View surface = getSurfaceView();
        surface.animate().cancel();
        if (animate) {
            surface.animate().translationX(translation).setDuration(150).start();
        } else {
            surface.setTranslationX(translation);
        }
    }

    private void setOpen(boolean nowOpen) {
        if (open == nowOpen) return;
        open = nowOpen;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (nowOpen) listener.onOpen(this);
            else listener.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mainly horizontal move past the slop becomes a swipe; taps and vertical
                // scrolls stay with the children and the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on the surface of an open row closes it instead of clicking it.
                if (open && ev.getX() < getWidth() + getSurfaceView().getTranslationX()) {
                    close();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float max = getBottomView().getWidth();
                    float t = Math.max(-max, Math.min(0, startTranslation + ev.getX() - downX));
                    getSurfaceView().setTranslationX(t);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev);
                if (dragging) settle();
                else if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) close();
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        startTranslation = getSurfaceView().getTranslationX();
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker != null) velocityTracker.addMovement(ev);
    }

    /**
     * Opens when the surface was pulled past half the buttons' width or flung left; closes
     * otherwise.
     */
    private void settle() {
        float xVelocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            xVelocity = velocityTracker.getXVelocity();
        }
        float t = getSurfaceView().getTranslationX();
        int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        boolean shouldOpen = xVelocity < -minFling || (xVelocity <= minFling && -t > getBottomView().getWidth() / 2f);
        if (shouldOpen) open();
        else close();
    }
}

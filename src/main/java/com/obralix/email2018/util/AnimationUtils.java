/*
 * Offers two kinds of view animation: the fadeOut field and the fadeIn and fadeOut methods use
 * View Animations, which only draw a changed opacity, while animateFadeScale sets the view's real
 * alpha and scale. Only animateFadeScale and fadeIn change visibility themselves.
 */
package com.obralix.email2018.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Tap feedback and show/hide animations.
 * Fades for the "sending" banner, and the values that say which screen started a send
 * (LockState.source).
 */
public class AnimationUtils {
    /** A short dip in opacity, played on a tapped button. */
    public static final Animation fadeOut = new AlphaAnimation(1f, 0.3f);

    static {
        // The dip takes 150 ms down to 30% opacity; REVERSE with one repeat then plays it back up,
        // so it takes 300 ms in all and ends fully opaque.
        fadeOut.setDuration(150);
        fadeOut.setRepeatMode(Animation.REVERSE);
        fadeOut.setRepeatCount(1);
    }

    /** Fades and scales the view in (show) or out, then leaves it VISIBLE or GONE. */
    public static void animateFadeScale(final View view, final boolean show) {
        // A running hide is cancelled first, and its end action does not run, so the view is not
        // set GONE after a show.
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
            view.setVisibility(View.VISIBLE);
            // The show starts from alpha 0 and scale 0.9 and grows to full size over 200 ms;
            // withEndAction(null) leaves it with no end action.
            view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).withEndAction(null).start();
        } else {
            // The view stays VISIBLE while it fades and shrinks, and becomes GONE only when the
            // 200 ms animation ends normally.
            view.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(200)
                    .withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }

    /** The send was started from the mail detail screen. */
    public static final long FROM_MAIL_DETAIL = 1;
    /** The send was started from the list (compose or draft opened by MainActivity). */
    public static final long FROM_OTHER_SCREEN = 2;
    /** The send whose result MainActivity's banner shows: the ones it started itself. */
    public static final long SEND_MAIL_EVENT = FROM_OTHER_SCREEN;

    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        // A new animation on each call, so views fading at the same time share no state.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        // The view's visibility is not changed; with no fillAfter the view draws fully opaque
        // again after 300 ms unless the listener hides it.
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}

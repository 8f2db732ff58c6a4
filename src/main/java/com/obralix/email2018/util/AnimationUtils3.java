package com.obralix.email2018.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades for the "sending" banner, and the values that say which screen started a send
 * (LockState.source).
 */
public class AnimationUtils3 {
    /** The send was started from the mail detail screen. */
    public static final long FROM_MAIL_DETAIL = 1;
    /** The send was started from the list (compose or draft opened by MainActivity). */
    public static final long FROM_OTHER_SCREEN = 2;
    /** The send whose result MainActivity's banner shows: the ones it started itself. */
    public static final long SEND_MAIL_EVENT = FROM_OTHER_SCREEN;

    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}

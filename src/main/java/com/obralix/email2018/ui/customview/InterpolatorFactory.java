package com.obralix.email2018.ui.customview;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * The easing curve of the refresh strip's rings: quick start, gentle end.
 */
final class InterpolatorFactory {
    private InterpolatorFactory() {
    }

    static Interpolator create() {
        return new FastOutSlowInInterpolator();
    }
}

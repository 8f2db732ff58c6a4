/*
 * Set up in its constructor to draw its drawable with FIT_CENTER and, through adjustViewBounds, to
 * let a wrap_content side follow the drawable's aspect ratio.
 */
package com.obralix.lock.themes.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its drawable to fit, keeping the aspect ratio.
 */
public class ScaledImageView extends ImageView {
    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}

/*
 * Draws a pressed-state animation for a host view. While pressed, it loops a 2000 ms cycle of
 * background colors and growing rings. After release, it keeps running for 1000 ms, drawing into a
 * layer with alpha 0 whose width grows from the center. The host calls setBounds for the clip
 * area, start and stop on press and release, and draw from its own drawing. start, stop and draw
 * share pressed, pressStartTime and releaseTime, and draw keeps requesting frames while an
 * animation runs.
 */
package com.obralix.email2018.ui.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

final class RippleEffect {
    private static final Interpolator interpolator = InterpolatorFactory.create();

    private final Paint paint = new Paint();
    private final RectF rectF = new RectF();

    private boolean pressed;

    private long pressStartTime;
    private long releaseTime;

    private float progress;
    private final View view;

    private int colorFirst;
    private int colorSecond;
    private int colorThird;
    private int colorFourth;
    private Rect bounds = new Rect();

    public RippleEffect(final View container) {
        view = container;
        // The defaults are black at falling alpha, 0xB3 down to 0x1A, so colorFirst is the most
        // opaque.
        colorFirst = 0xB3000000;
        colorSecond = 0x80000000;
        colorThird = 0x4D000000;
        colorFourth = 0x1A000000;
    }

    void setColors(final int colorFirst, final int colorSecond, final int colorThird, final int colorFourth) {
        this.colorFirst = colorFirst;
        this.colorSecond = colorSecond;
        this.colorThird = colorThird;
        this.colorFourth = colorFourth;
    }

    /**
     * Press the button and start the ripple effects
     */
    void start() {
        // Further start calls while pressed are ignored, so the cycle keeps its first start time.
        if (!pressed) {
            progress = 0;

            pressStartTime = AnimationUtils.currentAnimationTimeMillis();
            pressed = true;
            view.postInvalidate();
        }
    }

    /**
     * Release the button and stop the ripple effects
     */
    void stop() {
        if (pressed) {
            progress = 0;
            // A releaseTime above 0 keeps draw animating after release until 1000 ms have passed.
            releaseTime = AnimationUtils.currentAnimationTimeMillis();
            pressed = false;

            view.postInvalidate();
        }
    }

    void draw(final Canvas canvas) {
        boolean changedLayers = false;
        final int clipWidth = bounds.width();
        final int clipHeight = bounds.height();
        final int centerY = clipHeight / 2;
        final int centerX = clipWidth / 2;
        int restore = canvas.save();
        // All drawing is clipped to bounds. The Rect starts empty, so nothing shows until
        // setBounds has been called.
        canvas.clipRect(bounds);
        boolean runningAnimation = false;

        if (pressed || releaseTime > 0) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            runningAnimation = true;
            // ms is the position within the 2000 ms cycle, and pros maps it to 0..100. For
            // example, 2500 ms after the press gives times 1, ms 500 and pros 25.
            final long ms = (now - pressStartTime) % 2000;
            final long times = (now - pressStartTime) / 2000;
            final float pros = ms / 20f;
            if (!pressed) {
                final long down = now - releaseTime;
                // Once 1000 ms have passed, releaseTime goes back to 0, so later draws skip the
                // animation branch.
                if (down >= 1000) {
                    releaseTime = 0;
                    canvas.restoreToCount(restore);
                    return;
                }

                // This local shadows the field and runs from 0 to 1 over the release second; for
                // example, 400 ms gives 0.4, so the layer is 0.4 of centerX wide on each side.
                float progress = (now - releaseTime) % 1000 / 10f / 100f;
                final float radius = interpolator.getInterpolation(progress) * centerX;
                rectF.set(centerX - radius, 0, centerX + radius, clipHeight);
                changedLayers = true;
                canvas.saveLayerAlpha(rectF, 0x00, 0);
            }

            // During the first cycle the background stays colorFirst; later cycles switch color
            // each quarter.
            if (times == 0) {
                canvas.drawColor(colorFirst);
            } else {
                if (pros >= 0 && pros < 25) {
                    canvas.drawColor(colorFourth);
                } else if (pros >= 25 && pros < 50) {
                    canvas.drawColor(colorFirst);
                } else if (pros >= 50 && pros < 75) {
                    canvas.drawColor(colorSecond);
                } else {
                    canvas.drawColor(colorThird);
                }
            }

            // Each ring grows over half a cycle, and the rings start a quarter apart. The fraction
            // is (pros - start) * 2 / 100, so at pros 60 the colorThird ring is at 0.7. This first
            // ring starts at 0.5, continuing the colorFirst ring that ended at 0.5 with pros 100.
            if (pros >= 0 && pros <= 25)
                drawRing(canvas, centerX, centerY, colorFirst, ((pros + 25) * 2) / 100);

            if (pros >= 0 && pros <= 50)
                drawRing(canvas, centerX, centerY, colorSecond, (pros * 2) / 100);

            if (pros >= 25 && pros <= 75)
                drawRing(canvas, centerX, centerY, colorThird, ((pros - 25) * 2) / 100);

            if (pros >= 50 && pros <= 100)
                drawRing(canvas, centerX, centerY, colorFourth, ((pros - 50) * 2) / 100);

            if (pros >= 75 && pros <= 100)
                drawRing(canvas, centerX, centerY, colorFirst, ((pros - 75) * 2) / 100);

            // This test reads the field progress, not the release-branch local that shadows it.
            if (progress > 0 && changedLayers) {
                canvas.restoreToCount(restore);
                restore = canvas.save();
                canvas.clipRect(bounds);

                drawCenter(canvas, centerX, centerY);
            }
            // Asking for another frame keeps draw running while pressed or releasing.
            ViewCompat.postInvalidateOnAnimation(view);
        }

        if (!runningAnimation) {
            if (progress > 0 && progress <= 1.0f) {
                drawCenter(canvas, centerX, centerY);
            }
        }
        canvas.restoreToCount(restore);
    }

    private void drawCenter(final Canvas canvas, final int centerX, final int centerY) {
        paint.setColor(colorFirst);
        canvas.drawCircle(centerX, centerY, progress * centerX, paint);
    }

    private void drawRing(final Canvas canvas, final float cx, final float cy, final int color, final float fraction) {
        paint.setColor(color);
        canvas.save();
        canvas.translate(cx, cy);
        // The eased fraction scales a circle of radius cx, so an eased value of 1 gives a circle
        // as wide as the bounds.
        final float radius = interpolator.getInterpolation(fraction);
        canvas.scale(radius, radius);
        canvas.drawCircle(0, 0, cx, paint);
        canvas.restore();
    }

    /**
     * The coordinates are copied into the existing Rect, which draw reads on every frame.
     */
    void setBounds(final int left, final int top, final int right, final int bottom) {
        this.bounds.left = left;
        this.bounds.top = top;
        this.bounds.right = right;
        this.bounds.bottom = bottom;
    }
}

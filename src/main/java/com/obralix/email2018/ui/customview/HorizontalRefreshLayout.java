/*
 * A View that draws an indicator strip across its top edge, with a RippleEffect object doing the
 * drawing and animation. The constructor creates the indicator, sets its height to four
 * density-scaled pixels and applies android:enabled. onLayout gives the strip the view's full
 * width. draw paints it over the view's own content. setRefreshing starts or stops the indicator
 * only when the state really changes.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class HorizontalRefreshLayout extends View {
	/**
	 * Only one attribute is requested, so index 0 in the constructor reads android:enabled,
	 * defaulting to true.
	 */
	private static final int[] ATTRS = new int[]{android.R.attr.enabled};
	private RippleEffect indicator;
	private boolean refreshing = false;
	private int indicatorHeight;

	public HorizontalRefreshLayout(Context context) {
		this(context, null);
	}

	public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		indicator = new RippleEffect(this);
		// Example: at a density of 2.0 the strip is 8 pixels high, and at 1.5 it is 6.
		indicatorHeight = (int) (getResources().getDisplayMetrics().density * 4);
		final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		setEnabled(a.getBoolean(0, true));
		a.recycle();
	}

	public void setColorScheme(int res1, int res2, int res3, int res4) {
		Resources resources = getResources();
		// The arguments are color resource ids, which are resolved to color values before being
		// passed to the indicator.
		int c1 = resources.getColor(res1);
		int c2 = resources.getColor(res2);
		int c3 = resources.getColor(res3);
		int c4 = resources.getColor(res4);
		indicator.setColors(c1, c2, c3, c4);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		indicator.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		// The strip is anchored at the top-left corner and spans the current width.
		indicator.setBounds(0, 0, width, indicatorHeight);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setRefreshing(boolean refreshing) {
		// Calling this again with the same value does nothing, so the indicator is never restarted
		// or stopped twice.
		if (this.refreshing != refreshing) {
			this.refreshing = refreshing;

			if (this.refreshing) {
				indicator.start();
				Log.e("Progress", "Start" + this.refreshing);
			} else {
				indicator.stop();
				Log.e("Progress", "Stop" + this.refreshing);

			}
		}
	}
}

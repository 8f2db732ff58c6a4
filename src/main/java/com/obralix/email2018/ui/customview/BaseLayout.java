package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * Fixed setup order: inflate the layout, bind the views, read attributes (two-argument constructor
 * only), setupViews, then onPostInit.
 */
public abstract class BaseLayout extends RelativeLayout {
    protected abstract int getLayoutResource();

    protected void readAttributes(AttributeSet attrs) {
        // Override this to read attributes from the xml layout
    }

    protected abstract void setupViews();

    protected void onPostInit() {
        // Perform any additional tasks after the view is inflated
    }

    public BaseLayout(final Context context) {
        super(context);

        // Inflate any related layouts
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        // Binding must follow inflation, or the bound ids are not found.
        ButterKnife.bind(this);
        // This constructor never calls readAttributes, so subclasses keep their defaults.
        setupViews();
        onPostInit();
    }

    public BaseLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Inflate any related layouts
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        ButterKnife.bind(this);
        // Read any attributes relating to our new view
        readAttributes(attrs);

        setupViews();
        onPostInit();
    }
}

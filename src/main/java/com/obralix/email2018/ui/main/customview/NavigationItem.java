/*
 * A drawer row with an icon and a label. Its icon, title and tint come from XML attributes, and
 * its colours follow the selection state. readAttributes stores values that setupViews later
 * applies, so readAttributes has to run first or the defaults show. Changing the selection goes
 * through invalidate. A selected row paints both icon and text in the current theme's colour, and
 * an unselected row clears the icon filter and greys the text.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Pagination;
import com.obralix.email2018.ui.customview.BaseLayout;
import com.obralix.email2018.ui.theme.ThemeManager;

public class NavigationItem extends BaseLayout {
    @BindView(R.id.nav_icon)
    ImageView navIcon;
    @BindView(R.id.nav_text)
    TextView navText;

    /**
     * -1 means no resource was given, and every use checks for it before loading anything.
     */
    private int iconResId = -1;
    private String title = "";
    private int tintResId = -1;

    public NavigationItem(Context context) {
        super(context);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationItem, 0, 0);
        try {
            // Indexes 0, 1 and 2 are positions in the NavigationItem styleable array, so they must
            // match the order of the attributes declared there.
            iconResId = a.getResourceId(0, -1);
            // getString returns null when the attribute is absent, which replaces the empty
            // default, so getTitle can return null.
            title = a.getString(1);
            tintResId = a.getResourceId(2, -1);
        } finally {
            // Recycling in finally hands the TypedArray back even if a read throws.
            a.recycle();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_navigation;
    }

    @Override
    protected void setupViews() {
        // Any failure, such as a missing resource, is swallowed, and the row may be left with only
        // some of these values applied.
        try {
            if (iconResId != -1) {
                navIcon.setImageDrawable(getResources().getDrawable(iconResId));
            }
            if (tintResId != -1) {
                navIcon.setColorFilter(getResources().getColor(tintResId));
            }
            navText.setText(title);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // invalidate is overridden to recolour the row, so calling it here makes the new selection
        // state visible.
        invalidate();
    }

    /**
     * Every invalidate recolours the row. In the unselected case it clears the icon's colour
     * filter, which also removes any tint set by setupViews or setTint.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        Pagination theme = ThemeManager.getCurrentTheme();
        if (isSelected()) {
            int color = ContextCompat.getColor(getContext(), theme.getColorRes());
            navIcon.setColorFilter(color);
            navText.setTextColor(color);
        } else {
            navIcon.clearColorFilter();
            navText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the visible text changes. The title field keeps its attribute value, so getTitle does
     * not reflect this call.
     */
    public void setTitle(String title) {
        navText.setText(title);
    }

    public void setNavIcon(int resId) {
        if (resId != -1) {
            navIcon.setImageResource(resId);
        }
    }

    public void setTint(int resId) {
        if (resId != -1) {
            navIcon.setColorFilter(getResources().getColor(resId));
        }
    }
}

package com.obralix.email2018.data.model;

/**
 * A colour theme: its colour resource, menu header background drawable, sign-out selector drawable
 * and thumbnail drawable, and whether it is selected in the theme list.
 */
public class Pagination {
    private int colorRes;
    private int headerBackground;
    private int signOutSelector;
    private int thumbnail;
    private boolean selected;

    public Pagination() {
    }

    public Pagination(int colorRes, int headerBgDrawable, int selectorDrawable, int thumbDrawable) {
        this.colorRes = colorRes;
        this.headerBackground = headerBgDrawable;
        this.signOutSelector = selectorDrawable;
        this.thumbnail = thumbDrawable;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getHeaderBackground() {
        return headerBackground;
    }

    public void setHeaderBackground(int headerBackground) {
        this.headerBackground = headerBackground;
    }

    public int getSignOutSelector() {
        return signOutSelector;
    }

    public void setSignOutSelector(int signOutSelector) {
        this.signOutSelector = signOutSelector;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

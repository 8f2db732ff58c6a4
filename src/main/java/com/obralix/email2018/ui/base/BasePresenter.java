/*
 * Keeps one view between attachView and detachView and reads string resources through that view's
 * Context.
 */
package com.obralix.email2018.ui.base;

import android.content.Context;

public class BasePresenter<V extends ContextProvider> {

    public String tag = getClass().getSimpleName();
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }


    /**
     * Returns an empty string when no view is attached or its Context is null.
     */
    public String getString(int stringId) {
        String result = "";
        V v = getView();
        if (v != null) {
            Context c = v.getContext2();
            if (c != null) {
                result = c.getString(stringId);
            }
        }
        return result;
    }
}

/*
 * Adds the searchView binding to the bindings of MailFragment_ViewBinding, whose constructor runs
 * first. unbind clears searchView before calling super.unbind and throws IllegalStateException on
 * a second call.
 */
package com.obralix.email2018.ui.main;

import android.view.View;

import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.main.customview.SearchView;

public class SearchFragment_ViewBinding extends MailFragment_ViewBinding {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        super(target, source);
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;

        super.unbind();
    }
}

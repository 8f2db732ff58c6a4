/*
 * Binds ContactActivity's annotated view fields to views found by id under the given root, and
 * clears them again on unbind. Each lookup is required, so ButterKnife's Utils throws when a view
 * is missing or of the wrong type, naming the quoted field in the message.
 */
package com.obralix.email2018.ui.compose.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.compose.customview.SearchViewCustom;

public class ContactActivity_ViewBinding implements Unbinder {
    private ContactActivity target;

    public ContactActivity_ViewBinding(ContactActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.rlContact = Utils.findRequiredViewAsType(source, R.id.rlContact, "field 'rlContact'", RelativeLayout.class);
        target.searchListView = Utils.findRequiredViewAsType(source, R.id.lst_search, "field 'searchListView'", ListView.class);
        target.mySearchView = Utils.findRequiredViewAsType(source, R.id.my_search_view, "field 'mySearchView'", SearchViewCustom.class);
        target.contactListView = Utils.findRequiredViewAsType(source, R.id.contactlistView, "field 'contactListView'", ListView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
        // Uses the untyped lookup because viewEmpty is declared as a plain View.
        target.viewEmpty = Utils.findRequiredView(source, R.id.ll_empty_view_container, "field 'viewEmpty'");
        target.emptyAds = Utils.findRequiredViewAsType(source, R.id.fl_ads_container, "field 'emptyAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ContactActivity target = this.target;
        // A second call to unbind throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the activity no longer holds references to its views.
        target.mToolbar = null;
        target.rlContact = null;
        target.searchListView = null;
        target.mySearchView = null;
        target.contactListView = null;
        target.viewBannerAds = null;
        target.viewEmpty = null;
        target.emptyAds = null;
    }
}

/*
 * Looks up the views MainActivity uses in source and stores each in a MainActivity field.
 * Utils.findRequiredView and findRequiredViewAsType check that each id exists and cast it to the
 * field's type. unbind clears those fields and the held target.
 */
package com.obralix.email2018.ui.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.main.customview.MainNavigationView;
import com.obralix.email2018.ui.main.customview.MainToolbar;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The quoted field name is used in the error raised when an id is missing or holds a view of
     * another type.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", MainToolbar.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view_content, "field 'navigationView'", MainNavigationView.class);
        target.llProgress = Utils.findRequiredView(source, R.id.llProgress, "field 'llProgress'");
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The first unbind sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.llProgress = null;
        target.tvState = null;
        target.viewBannerAds = null;
    }
}

/*
 * Assigns MailFragment's three view fields from a view by id and clears them again on unbind.
 * Utils.findRequiredViewAsType fails when a view is missing or of the wrong type.
 */
package com.obralix.email2018.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.customview.CustomRecyclerView;
import com.obralix.email2018.ui.customview.HorizontalRefreshLayout;

public class MailFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private MailFragment target;

    public MailFragment_ViewBinding(MailFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CustomRecyclerView.class);
        target.horizontalRefreshView = Utils.findRequiredViewAsType(source, R.id.horizontal_refresh_view, "field 'horizontalRefreshView'",
                HorizontalRefreshLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        final MailFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // After this the fragment's null checks on these views skip their work.
        target.recyclerView = null;
        target.horizontalRefreshView = null;
        target.mSwipeRefresh = null;
    }
}

/*
 * Binds SignatureActivity's layout: four views are looked up by id and written into its fields,
 * and the signature row gets a debounced tap listener that calls the activity's onClick. unbind
 * clears the fields and that listener once; a second call throws.
 */
package com.obralix.email2018.ui.setting.signature;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class SignatureActivity_ViewBinding implements Unbinder {
    private SignatureActivity target;

    private View lnlSignatureView;

    public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or belongs to a view of another
        // type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.tvYourMail = Utils.findRequiredViewAsType(source, R.id.tv_your_mail, "field 'tvYourMail'", TextView.class);
        target.tvYourSignature = Utils.findRequiredViewAsType(source, R.id.tv_your_signature, "field 'tvYourSignature'", TextView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
        // The row has no field; only its view is kept so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.lnl_signature, "method 'onClick'");
        lnlSignatureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SignatureActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.tvYourMail = null;
        target.tvYourSignature = null;
        target.viewBannerAds = null;

        // Removing the listener drops the row's reference back to the activity.
        lnlSignatureView.setOnClickListener(null);
        lnlSignatureView = null;
    }
}

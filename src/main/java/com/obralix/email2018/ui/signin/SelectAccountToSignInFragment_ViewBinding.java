/*
 * Wires six sign-in buttons of the fragment's layout to its onClick, which tells them apart by
 * view id; no fields of the fragment are set. Each button view is kept so unbind can later remove
 * its listener, and unbind works once, throwing on a second call.
 */
package com.obralix.email2018.ui.signin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class SelectAccountToSignInFragment_ViewBinding implements Unbinder {
    private SelectAccountToSignInFragment target;

    /**
     * These are held only to clear listeners in unbind, and they are null after unbind.
     */
    private View btnBackView;
    private View btnGoogleView;
    private View btnOtherMailView;
    private View btnOutlookView;
    private View btnHotmailView;
    private View btnYandexView;

    public SelectAccountToSignInFragment_ViewBinding(final SelectAccountToSignInFragment target, View source) {
        this.target = target;

        View view;
        // This throws if the id is missing from the layout, so every one of these six buttons must
        // exist.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        btnBackView = view;
        // Each button below gets the same kind of debounced listener: a tap arriving before the
        // previous one is handled is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_google, "method 'onClick'");
        btnGoogleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_other_mail, "method 'onClick'");
        btnOtherMailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_outlook, "method 'onClick'");
        btnOutlookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Hotmail uses the same onClick route, and the fragment decides the provider type.
        view = Utils.findRequiredView(source, R.id.btn_hotmail, "method 'onClick'");
        btnHotmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_yandex, "method 'onClick'");
        btnYandexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks a finished unbind, so calling twice throws instead of clearing views
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing each listener removes the views' references to the fragment once its view is
        // destroyed.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnGoogleView.setOnClickListener(null);
        btnGoogleView = null;
        btnOtherMailView.setOnClickListener(null);
        btnOtherMailView = null;
        btnOutlookView.setOnClickListener(null);
        btnOutlookView = null;
        btnHotmailView.setOnClickListener(null);
        btnHotmailView = null;
        btnYandexView.setOnClickListener(null);
        btnYandexView = null;
    }
}

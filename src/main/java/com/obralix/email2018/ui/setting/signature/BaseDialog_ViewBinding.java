/*
 * Connects a BaseDialog to its inflated layout: the constructor looks up each view by id, writes
 * it into the dialog's fields and routes both button taps to the dialog's onClick, which tells
 * them apart by id. It keeps the two button views so unbind can remove their listeners later.
 * unbind clears everything once and rejects a second call.
 */
package com.obralix.email2018.ui.setting.signature;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class BaseDialog_ViewBinding implements Unbinder {
    private BaseDialog target;

    private View btnLeftView;
    private View btnRightView;

    public BaseDialog_ViewBinding(final BaseDialog target, View source) {
        this.target = target;

        View view;
        // Lookups throw when an id is missing or has another view type; the quoted text only names
        // the field in that error.
        target.tvTile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTile'", TextView.class);
        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
        // The left button has two handlers that both cancel, so its listener calls only onClick.
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft', method 'onClick', and method 'onClickLeft'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
        btnLeftView = view;
        // The debouncing listener drops extra taps that come in before the first one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BaseDialog target = this.target;
        // A cleared binding marks itself by a null target, so a second unbind fails here rather
        // than touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTile = null;
        target.edtContent = null;
        target.btnLeft = null;
        target.btnRight = null;

        // Listeners are removed so the views no longer refer back to the dialog.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
    }
}

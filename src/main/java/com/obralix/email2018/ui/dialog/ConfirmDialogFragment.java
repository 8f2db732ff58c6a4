/*
 * Base yes/no dialog. The title arrives in the arguments under BUNDLE_KEY_TITLE; the view is then
 * inflated and bound. OK notifies the listener before closing, while Cancel only closes.
 * Subclasses supply the title through newInstance and may override showCheckBox or onTvOkClicked.
 * setupViews calls showCheckBox during onCreateView, so an override must touch only views that are
 * already bound.
 */
package com.obralix.email2018.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.DelayedTaskFragment;

public class ConfirmDialogFragment extends DelayedTaskFragment {

    @BindView(R.id.tv_title_confirm) TextView tvTitleConfirm;
    @BindView(R.id.cb_confirm) public CheckBox cbConfirm;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private OnConfirmListener listener;
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the title stays the empty string.
        if (getArguments() != null) {
            title = getArguments().getString("BUNDLE_KEY_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Tapping outside closes the dialog without notifying the listener, just like Cancel.
        getDialog().setCanceledOnTouchOutside(true);
        View root = inflater.inflate(R.layout.dialog_confirm, container, false);
        unbinder = ButterKnife.bind(this, root);
        setupViews(root);
        return root;
    }

    public void setupViews(View root) {
        tvTitleConfirm.setText(this.title);
        showCheckBox();
    }

    public void showCheckBox() {
        cbConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The listener is notified before dismiss() is called. Subclasses call super first and read
     * cbConfirm afterwards.
     */
    @OnClick(R.id.tv_ok) public void onTvOkClicked() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    @OnClick(R.id.tv_cancel) public void onTvCancelClicked() {
        dismiss();
    }

    public void setConfirmListener(ConfirmDialogFragment.OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

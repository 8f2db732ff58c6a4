/*
 * Specializes the base dialog for editing the signature: newInstance stores the current text in
 * the arguments, onCreate reads it back, and onCreateView fills the bound views and wires the
 * buttons. Save forwards the edited text to an OnSignatureChangedListener and closes; cancel only
 * closes.
 */
package com.obralix.email2018.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;

public class ChangeSignatureDialog extends BaseDialog {

    private String currentSignature;
    private OnSignatureChangedListener listener;

    public static ChangeSignatureDialog newInstance(String signature) {
        ChangeSignatureDialog f = new ChangeSignatureDialog();
        Bundle args = new Bundle();
        // Arguments are kept by the fragment manager, so the text survives the dialog being
        // re-created.
        args.putString("CUR_SIGNATURE", signature);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentSignature = getArguments().getString("CUR_SIGNATURE");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the interface replaces any listener set earlier through
        // setOnSignatureChangedListener; otherwise that earlier listener stays.
        if (context instanceof OnSignatureChangedListener) {
            listener = (OnSignatureChangedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This has to follow super, which inflates and binds the views the setters write to.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the keyboard to show as soon as the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnSignatureChangedListener {
        void onSignatureChanged(String signature);
    }

    public void setOnSignatureChangedListener(OnSignatureChangedListener listener) {
        this.listener = listener;
    }

    private void setupViews() {
        setTitle(AccountManager.getCurrentAccount().getEmail());
        setLeftButtonText(getString(R.string.action_cancel));
        setRightButtonText(getString(R.string.action_save));
        // Null or empty text leaves the field as it is laid out.
        if (!TextUtils.isEmpty(currentSignature)) {
            setContentText(currentSignature);
        }
        setListener(new DialogActionListener() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onSave(String content) {
                // Content is passed on as typed, empty text included, and the dialog closes even
                // when no listener is set.
                if (listener != null) listener.onSignatureChanged(content);
                dismiss();
            }
        });
    }
}

package com.obralix.email2018.ui.compose.customview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.ui.base.DelayedTaskFragment;

/**
 * Shows a tapped recipient near the height it was tapped at and offers to remove it.
 */
public class RemoveInputMailDialog extends DelayedTaskFragment {

    public interface OnRemoveListener {
        void onRemove(Contact contact);
    }

    private OnRemoveListener listener;

    public static RemoveInputMailDialog newInstance(Contact contact, int screenY) {
        RemoveInputMailDialog dialog = new RemoveInputMailDialog();
        Bundle args = new Bundle();
        args.putParcelable("contact", contact);
        args.putInt("screen_y", screenY);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Contact contact = getArguments().getParcelable("contact");
        View view = inflater.inflate(R.layout.dialog_remove_input_mail, container, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(contact.getDisplayLabel());
        ((TextView) view.findViewById(R.id.tv_address_mail)).setText(contact.address);
        view.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemove(contact);
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = getArguments().getInt("screen_y");
        window.setAttributes(params);
    }
}

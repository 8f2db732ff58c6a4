/*
 * Shows a reusable dialog fragment with a title, one editable text field and two buttons, and
 * reports button taps through DialogActionListener. Views are bound in onCreateView, so the public
 * setters for title, text and buttons work only once that has run; subclasses call them from their
 * own onCreateView after calling super. Each resume stretches the window to the full screen width.
 * The listener is held until onDetach clears it, after which taps do nothing.
 */
package com.obralix.email2018.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;

public class BaseDialog extends DialogFragment {
    /**
     * Set in onAttach and kept for the fragment's lifetime; null before attachment.
     */
    public Context context;
    @BindView(R.id.tv_title)
    TextView tvTile;
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    private DialogActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        fitWidthToScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be dropped before the layout becomes the window content,
        // otherwise the window keeps its own title bar above tv_title. Taps outside the dialog
        // leave it open, so it closes through the buttons.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_base, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * A left tap maps to onCancel and a right tap to onSave with the current text, so typing
     * "Regards" sends "Regards"; with no listener set, taps are ignored.
     */
    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                if (listener != null) listener.onCancel();
                break;
            case R.id.btn_right:
                if (listener != null) listener.onSave(edtContent.getText().toString());
                break;
            default:
                break;
        }
    }

    @OnClick
    public void onClickLeft() {
        if (listener != null) listener.onCancel();
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * The window width becomes the display width in pixels, for example 1080 on a screen 1080
     * pixels wide, while the height follows the content; this needs an attached activity and a
     * created dialog.
     */
    public void fitWidthToScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        Window window = getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // set the position dialog
        window.setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        tvTile.setText(title);
    }

    public void setLeftButtonVisible(boolean visible) {
        btnLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        btnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the text also makes the button visible, so a button hidden earlier reappears.
     */
    public void setRightButtonText(String text) {
        setRightButtonVisible(true);
        btnRight.setText(text);
    }

    public void setLeftButtonText(String text) {
        setLeftButtonVisible(true);
        btnLeft.setText(text);
    }

    public void setContentText(String text) {
        edtContent.setText(text);
        // The cursor move is posted to the view's queue so it runs after the text change is
        // processed; "Regards" puts the cursor at 7.
        edtContent.post(new Runnable() {
            @Override
            public void run() {
                edtContent.setSelection(edtContent.length());
            }
        });
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public interface DialogActionListener {
        void onCancel();

        void onSave(String content);
    }
}

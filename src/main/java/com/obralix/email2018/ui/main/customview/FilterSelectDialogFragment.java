/*
 * Shows a small dialog of mail filter buttons (all, unread, flagged, with attachments) near the
 * top of the screen and reports the chosen FilterType. newInstance stores the current type and
 * screen name in the arguments, and onCreate reads them back. onCreateView binds the views,
 * adjusts them for the draft screen, and highlights the button matching the current type. A click
 * reports the matching type to OnFilterSelectedListener, if one is set, and always dismisses the
 * dialog.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.ui.base.DelayedTaskFragment;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.ViewUtils;

public class FilterSelectDialogFragment extends DelayedTaskFragment {

    /**
     * Argument keys are shared by newInstance and onCreate, which must use the same strings.
     */
    private static String TYPE_ARG_KEY = "CUR_TYPE_MAIL_PARAMS";
    private static String SCREEN_ARG_KEY = "CURR_SCREEN_FRM";
    // UI
    @BindView(R.id.btn_all) Button btnAll;
    @BindView(R.id.btn_unread) Button btnUnread;
    @BindView(R.id.div_unread) View divUnread;
    @BindView(R.id.btn_flagged) Button btnFlagged;
    @BindView(R.id.btn_attachment) Button btnAttachment;

    /**
     * The active/normal drawable pairs are chosen per button by updateButtons through
     * setButtonIcon.
     */
    @BindDrawable(R.drawable.ic_folder_active) Drawable icFolderActive;
    @BindDrawable(R.drawable.ic_unread_active) Drawable icUnreadActive;
    @BindDrawable(R.drawable.ic_flag_active) Drawable icFlagActive;
    @BindDrawable(R.drawable.ic_attachments_active) Drawable icAttachActive;

    @BindDrawable(R.drawable.ic_folder_nomal) Drawable icFolderNomal;
    @BindDrawable(R.drawable.ic_unread_nomal) Drawable icUnreadNomal;
    @BindDrawable(R.drawable.ic_flag_nomal) Drawable icFlagNomal;
    @BindDrawable(R.drawable.ic_attach_nomal) Drawable icAttachNomal;

    // DATA
    private FilterSelectDialogFragment.OnFilterSelectedListener mListener;
    private Unbinder mUnbinder;

    /**
     * This stays null when the fragment has no arguments; then updateButtons marks no button
     * active.
     */
    private FilterType currentType;
    private String currentScreen;

    /**
     * The window is sized to wrap its content and pinned to the top centre after the dialog
     * exists, which is why this runs in onStart and not at creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        Window window = getDialog().getWindow();
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FilterSelectDialogFragment newInstance(FilterType type, String screenName) {
        FilterSelectDialogFragment fragment = new FilterSelectDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(TYPE_ARG_KEY, type);
        args.putSerializable(SCREEN_ARG_KEY, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentType = (FilterType) getArguments().getSerializable(TYPE_ARG_KEY);
            currentScreen = (String) getArguments().getSerializable(SCREEN_ARG_KEY);
        }
    }

    /**
     * Tapping outside closes the dialog without a selection. bindViews must run before
     * updateButtons, because updateButtons uses the bound buttons and drawables.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.all_type_mail_dialog, container, false);
        bindViews(view);
        updateButtons();
        return view;
    }

    /**
     * dismiss runs after the switch in every case, so the dialog closes even when no listener is
     * attached.
     */
    @OnClick({R.id.btn_all, R.id.btn_unread, R.id.btn_flagged, R.id.btn_attachment}) void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all:
                if (mListener != null) {
                    mListener.onFilterSelected(FilterType.ALL);
                }
                break;
            case R.id.btn_attachment:
                if (mListener != null) {
                    mListener.onFilterSelected(FilterType.WITH_ATTACHMENTS);
                }
                break;
            case R.id.btn_flagged:
                if (mListener != null) {
                    mListener.onFilterSelected(FilterType.FLAGGED);
                }
                break;
            case R.id.btn_unread:
                if (mListener != null) {
                    mListener.onFilterSelected(FilterType.UN_READ);
                }
                break;
        }
        dismiss();
    }

    /**
     * Picks up the host as listener only if it implements the interface; otherwise a caller must
     * use setListener, and onDetach clears either one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FilterSelectDialogFragment.OnFilterSelectedListener) {
            mListener = (FilterSelectDialogFragment.OnFilterSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public void setListener(FilterSelectDialogFragment.OnFilterSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Calling equals on the literal makes a null screen name count as not draft mode.
     */
    public boolean isDraftMode() {
        return "DraftMailFragment".equals(currentScreen);
    }

    /**
     * In draft mode the unread button and its divider are hidden, and the remaining lower buttons
     * get different background selectors to match the shortened list.
     */
    private void bindViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        LogUtils2.logDebug("FilterSelectDialogFragment", "CURR: " + currentScreen);
        if (isDraftMode()) {
            // update UI for Drafts
            ViewUtils.setVisibilityAll(View.GONE, btnUnread, divUnread);
            btnFlagged.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.retangle_white_selector));
            btnAttachment.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.retangle_white_light_selector));
        }
    }

    /**
     * Uses the relative variant, so the icon sits at the start side and moves to the right in
     * right-to-left layouts.
     */
    public void setButtonIcon(Button button, boolean isActive, Drawable activeIcon, Drawable nomalIcon) {
        Drawable imgDrawable = isActive ? activeIcon : nomalIcon;
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(imgDrawable, null, null, null);
    }

    public void setButtonTextColor(Button button, boolean isActive) {
        button.setTextColor(ContextCompat.getColor(getActivity(), isActive ? R.color.blue : R.color.black_tex_3));
    }

    /*---------------------------Update Status----------------------------------*/
    private void updateButtons() {
        boolean isActiveAll = currentType == FilterType.ALL;
        boolean isActiveUnRead = currentType == FilterType.UN_READ;
        boolean isActiveFlag = currentType == FilterType.FLAGGED;
        boolean isActiveAttach = currentType == FilterType.WITH_ATTACHMENTS;

        setButtonTextColor(btnAll, isActiveAll);
        setButtonTextColor(btnUnread, isActiveUnRead);
        setButtonTextColor(btnFlagged, isActiveFlag);
        setButtonTextColor(btnAttachment, isActiveAttach);

        setButtonIcon(btnAll, isActiveAll, icFolderActive, icFolderNomal);
        setButtonIcon(btnUnread, isActiveUnRead, icUnreadActive, icUnreadNomal);
        setButtonIcon(btnFlagged, isActiveFlag, icFlagActive, icFlagNomal);
        setButtonIcon(btnAttachment, isActiveAttach, icAttachActive, icAttachNomal);
    }


    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterType status);
    }

}

/*
 * Dialog fragment offering target folders for moving one email. The email comes from the fragment
 * arguments, and its labelKey decides which folder buttons are hidden. A tap reports the email,
 * its current label and the chosen folder name to the host, if the host implements
 * OnViewClickListener, and then dismisses. Views are bound in onCreateView and released in
 * onDestroyView.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.base.DelayedTaskFragment;
import com.obralix.email2018.util.ViewUtils;

public class MoveToFolderDialog extends DelayedTaskFragment {

    /**
     * Set only when the attached Context implements OnViewClickListener, and cleared on detach;
     * without it, clicks just dismiss.
     */
    private OnViewClickListener listener;
    private Unbinder unbinder;
    @BindView(R.id.btn_inbox)
    Button btnInbox;
    @BindView(R.id.btn_sent)
    Button btnSent;
    @BindView(R.id.btn_draft)
    Button btnDraft;
    @BindView(R.id.btn_trash)
    Button btnTrash;
    @BindView(R.id.btn_spam)
    Button btnSpam;
    @BindView(R.id.div_inbox)
    View divInbox;
    @BindView(R.id.div_sent)
    View divSent;
    @BindView(R.id.div_draft)
    View divDraft;
    @BindView(R.id.div_trash)
    View divTrash;
    @BindView(R.id.div_spam)
    View divSpam;

    /**
     * Copied from mailInfo.labelKey in setupViews and passed back as the source label in
     * onFolderSelected.
     */
    private String folderName;
    private Email mailInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments must carry the Email under this key, because setupViews reads
            // mailInfo.labelKey with no null check, so a missing email fails when the view is
            // created.
            mailInfo = getArguments().getParcelable("MoveToFolderDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature can only be requested before the dialog's content is set, and
        // onCreateView runs before that happens.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.move_to_folder_dialog, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnViewClickListener) {
            listener = (OnViewClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick({R.id.btn_inbox, R.id.btn_sent, R.id.btn_draft, R.id.btn_trash, R.id.btn_spam})
    void onClick(View view) {
        // A tap flagged by isFastClick returns here, skipping both the listener and dismiss.
        if (ViewUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_inbox:
                if (listener != null) {
                    listener.onFolderSelected(mailInfo, folderName, "INBOX");
                }
                break;
            case R.id.btn_sent:
                if (listener != null) {
                    listener.onFolderSelected(mailInfo, folderName, "SENT");
                }
                break;
            case R.id.btn_draft:
                if (listener != null) {
                    listener.onFolderSelected(mailInfo, folderName, "DRAFT");
                }

                break;
            case R.id.btn_trash:
                if (listener != null) {
                    listener.onFolderSelected(mailInfo, folderName, "TRASH");
                }

                break;
            case R.id.btn_spam:
                if (listener != null) {
                    listener.onFolderSelected(mailInfo, folderName, "SPAM");
                }
                break;
        }
        // Every tap that passes the fast-click check closes the dialog, whether or not a listener
        // was attached.
        dismiss();
    }

    private void setupViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        folderName = mailInfo.labelKey;

        // Draft is hidden for every source label, so it is never offered as a target.
        ViewUtils.setVisibilityAll(View.GONE, btnDraft, divDraft);

        // Example: from INBOX the Inbox, Sent and Draft buttons are gone, leaving Trash and Spam;
        // from SPAM, Inbox and Trash remain; from TRASH, Inbox, Sent and Spam remain. Any other
        // label skips every branch, so all buttons except Draft stay visible.
        if ("INBOX".equals(folderName)) {
            //from Inbox email
            ViewUtils.setVisibilityAll(View.GONE, btnInbox, divInbox, btnSent, divSent);
            ViewUtils.setBackgroundRes(R.drawable.retangle_white_light_selector, btnSent, btnSpam);
            ViewUtils.setBackgroundRes(R.drawable.retangle_white_selector, btnDraft, btnTrash);
        } else if ("SENT".equals(folderName)) {
            //from Sent email
            ViewUtils.setVisibilityAll(View.GONE, btnSent, divSent, btnSpam, divSpam, btnInbox, divInbox);
            ViewUtils.setBackgroundRes(R.drawable.retangle_white_light_selector, btnTrash);
            ViewUtils.setBackgroundRes(R.drawable.retangle_white_selector, btnDraft);
        } else if ("DRAFT".equals(folderName)) {
            // from Draft email
            ViewUtils.setVisibilityAll(View.GONE, btnSpam, divSpam, btnSent, divSent, btnInbox, divInbox);
            ViewUtils.setBackgroundRes(R.drawable.retangle_white_light_selector, btnTrash);
        } else if ("SPAM".equals(folderName)) {
            //from Spam email

            ViewUtils.setVisibilityAll(View.GONE, btnSpam, divSpam, btnSent, divSent);
            ViewUtils.setBackgroundRes(R.drawable.retangle_white_selector, btnTrash);
        } else if ("TRASH".equals(folderName)) {
            //from Trash email
            ViewUtils.setVisibilityAll(View.GONE, btnTrash, divTrash);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in setupViews; unbinder is assigned only there, so this relies
        // on onCreateView having run.
        unbinder.unbind();
    }

    public interface OnViewClickListener {
        /**
         * type is one of the five button names passed from onClick, and labelKey is the email's
         * current label.
         */
        void onFolderSelected(Email mailInfo, String labelKey, String type);
    }
}

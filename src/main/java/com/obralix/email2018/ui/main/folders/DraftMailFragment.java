/*
 * Mail list screen for drafts that reuses MailFragment with its own adapter and folder type. It
 * opens a tapped draft in the compose screen instead of a detail view, and scrolls to the top when
 * the list grows by exactly one item.
 */
package com.obralix.email2018.ui.main.folders;

import android.content.Intent;
import android.text.TextUtils;

import com.utils.PreferenceUtils;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.main.MailFragment;
import com.obralix.email2018.ui.main.adapter.DraftMailAdapter;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraftMailFragment extends MailFragment {

    /**
     * Uses MailFragment's folder name when it is non-empty; otherwise it falls back to the current
     * account's drafts folder.
     */
    @Override
    public String getFolderName() {
        return !TextUtils.isEmpty(super.getFolderName()) ? super.getFolderName() : AccountManager.getCurrentAccount().getDraftsFolder();
    }

    /**
     * The result of request code 1001 is delivered to the host activity, because the activity
     * starts the compose screen. The message id and label key let compose load this draft.
     */
    @Override
    protected void openMailDetail(Email email) {
        PreferenceUtils.putValue(getActivity(), "KEY_APP_IS_UNLOCKED", true);

        Intent mainIntent = new Intent(getActivity(), ComposeMailActivity.class);
        mainIntent.putExtra("DRAFT_MAIL_PARAMS", true);
        mainIntent.putExtra("pass_email_id", email.messageId);
        mainIntent.putExtra("pass_email_folder_name", email.labelKey);
        getActivity().startActivityForResult(mainIntent, 1001);
    }

    @Override
    protected int getFolderType() {
        return 4;
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> listItems, MailAdapter.MailAdapterListener listener) {
        return new DraftMailAdapter(listItems, listener);
    }

    /**
     * The old size is read before super replaces the items, and a null list counts as 0. For
     * example, 10 items before and 11 after means newSize equals oldSize plus one, so the list
     * scrolls to the top; 10 to 12 does not.
     */
    @Override
    protected void onListEmailsChanged(List<Email> listEmails) {
        int oldSize = adapter.getItems().size();
        int newSize = listEmails != null ? listEmails.size() : 0;

        super.onListEmailsChanged(listEmails);

        // a single new draft was added
        if (newSize == ++oldSize) {
            scrollToTop();
        }
    }
}

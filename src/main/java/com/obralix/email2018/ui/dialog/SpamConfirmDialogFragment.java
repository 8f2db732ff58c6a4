/*
 * Confirms marking a message as spam or taking it out of spam. When the checkbox is ticked on OK,
 * it records that by writing true under KEY_DONT_ASK_CONFIRM_SPAM in Paper storage.
 */
package com.obralix.email2018.ui.dialog;

import android.os.Bundle;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;

import io.paperdb.Paper;

public class SpamConfirmDialogFragment extends ConfirmDialogFragment {

    public static SpamConfirmDialogFragment newInstance(int markSpamOrUnspam) {
        SpamConfirmDialogFragment spamConfirmDialogFragment = new SpamConfirmDialogFragment();
        // Only the value 3 selects the un-spam message; every other value gets the mark-as-spam
        // message.
        String title = markSpamOrUnspam == 3 ? BaseApplication.getAppContext().getString(R.string.confirm_un_spam) :
                BaseApplication.getAppContext().getString(R.string.confirm_marking_spam);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_TITLE", title);
        spamConfirmDialogFragment.setArguments(bundle);
        return spamConfirmDialogFragment;
    }


    @Override
    public void onTvOkClicked() {
        super.onTvOkClicked();
        // Runs after the base handler has notified the listener and called dismiss; nothing here
        // ever writes false.
        if (cbConfirm.isChecked()) {
            Paper.book().write("KEY_DONT_ASK_CONFIRM_SPAM", true);
        }
    }
}

/*
 * Confirms deleting one or more emails. When the checkbox is ticked on OK, it saves a flag in
 * Paper storage under KEY_DONT_ASK_CONFIRM_DELETE.
 */
package com.obralix.email2018.ui.dialog;

import android.os.Bundle;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;

import io.paperdb.Paper;

public class DeleteConfirmDialogFragment extends ConfirmDialogFragment {

    public static DeleteConfirmDialogFragment newInstance(int total) {
        DeleteConfirmDialogFragment deleteConfirmDialogFragment = new DeleteConfirmDialogFragment();
        // Only a total of exactly 1 gets the singular message; 0 or any larger count gets the
        // plural one.
        String title = total == 1 ? BaseApplication.getAppContext().getString(R.string.msg_delete_one_email) :
                BaseApplication.getAppContext().getString(R.string.msg_delete_many_emails);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_TITLE", title);
        deleteConfirmDialogFragment.setArguments(bundle);
        return deleteConfirmDialogFragment;
    }

    @Override
    public void onTvOkClicked() {
        super.onTvOkClicked();
        // This runs after the listener has already been notified, and only true is written here;
        // unticking never clears a stored flag.
        if (cbConfirm.isChecked()) {
            Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
        }
    }
}

/*
 * Drives a MailDetailView. checkDetailAvailable shows an error only when there is no network
 * connection. showDetailEmail asks the view to show a mail by id and folder, and it logs any
 * exception instead of passing it on. markEmailAsRead clears the unread flag locally and, outside
 * type-6 folders, sends the change through EmailOperations.updateFlags.
 */
package com.obralix.email2018.ui.detail.presenter;

import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.BasePresenter;
import com.obralix.email2018.ui.detail.model.PlaceholderDetail;
import com.obralix.email2018.ui.detail.view.MailDetailView;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.util.LogUtils;
import com.obralix.email2018.util.NetworkUtils;

public class MailDetailPresenter extends BasePresenter<MailDetailView> {

    private PlaceholderDetail model;

    public MailDetailPresenter(PlaceholderDetail model) {
        this.model = model;
    }

    public void checkDetailAvailable() {
        // When a connection exists, the method does nothing.
        if (!NetworkUtils.isConnected(getView().getContext2())) {
           getView().showError();
        }
    }

    public void showDetailEmail(String mailId, String folder) {
        // Any exception thrown by the view while showing the mail is caught and logged, so callers
        // never see it.
        try {
            getView().showMail(mailId, folder);
        } catch (Exception e) {
            LogUtils.logDebugWithException("MailDetailPresenter", "showDetailEmail", e);
        }
    }

    public void markEmailAsRead(Email email) {
        // The local flag is changed even for emails in a type-6 folder, which return before
        // updateFlags is called.
        email.isUnread = false;
        if (email.isInType6Folder()) {
            return;
        }

        // Both callbacks are empty, so the result of updateFlags has no effect here.
        EmailOperations.updateFlags(email, new ApiCallback<Email>() {
            @Override
            public void onSuccess(Email email) {
            }
        }, new ApiCallback<Email>() {
            @Override
            public void onSuccess(Email email) {
            }
        });
    }

    public void onEmailMarked(Email email) {
    }

}

/*
 * Keeps the local email table and the IMAP server in step through static helpers. Flag updates and
 * moves start the server call through JavaMailHelper and, without waiting for it, apply the same
 * change to the local database on an io thread. The local result comes back on the main thread
 * through a callback separate from the server one. Another group of methods tracks which message
 * ids JavaMailHelper counts as having a stored body. filterEmails drops or re-files emails using
 * the account's folder details before a list is shown, and the remaining methods hand downloads,
 * cancels and folder saves straight to JavaMailHelper or EmailLocalStore.
 */
package com.obralix.email2018.ui.main;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.model.Attachment;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.detail.attachment.download.DownloadCallback;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EmailOperations {
    /**
     * callback always receives the same emails list, either through onSuccess or through
     * onSuccessWithMessage with the error text if a DAO update throws.
     */
    public static void updateFlags(List<Email> emails, ApiCallback<List<Email>> callback, ApiCallback<List<Email>> serverCallback) {
        // serverCallback receives the server result. Local star and read flags are written per
        // messageId and labelKey without waiting for it.
        JavaMailHelper.getInstance().syncEmails(emails, serverCallback);
        // Each update matches one row by messageId and labelKey, so an email whose labelKey
        // differs from its stored row changes nothing. The count that updateReadFlags returns is
        // ignored here, unlike in the single-email overload.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            for (Email email : emails) {
                EmailLocalStore.getInstance().database.emailDao()
                        .updateReadFlags(email.isStarred,
                                email.isUnread,
                                email.messageId,
                                email.labelKey);
            }
            e.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> callback.onSuccess(emails), error -> callback.onSuccessWithMessage(emails, error.getMessage()));
    }

    /**
     * Writes the attachment fields of a stored email on an io thread. The subscription has no
     * handlers, so nothing is passed back to the caller.
     */
    public static void updateEmailDetails(Email email) {
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            EmailLocalStore.getInstance().database.emailDao()
                    .updateEmailDetails(email.hasAttachments,
                            email.attachments,
                            email.inlineAttachments,
                            email.messageId,
                            email.labelKey);
            e.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Success needs updateReadFlags to report at least one changed row. Zero rows, for example an
     * email never stored under this labelKey, goes to callback.onSuccessWithMessage with the
     * not-found text.
     */
    public static void updateFlags(Email email, ApiCallback<Email> callback, ApiCallback<Email> serverCallback) {
        JavaMailHelper.getInstance().maskEmail(email, serverCallback);
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            // Only the flags are written, as for a list: the caller's copy may predate
            // the body stored since.
            boolean masked = EmailLocalStore.getInstance().database.emailDao()
                    .updateReadFlags(email.isStarred, email.isUnread, email.messageId, email.labelKey) > 0;
            if (masked) {
                e.onNext(true);
            } else {
                e.onError(new Throwable("Not found email to mask on DB"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> callback.onSuccess(email), error -> callback.onSuccessWithMessage(email, error.getMessage()));

    }

    public static void downloadAttachment(Email email, FileAttachment attachment, DownloadCallback<FileAttachment> downloadCallback) {
        JavaMailHelper.getInstance().downloadAttachment(email, attachment, downloadCallback);
    }

    public static void downloadInlineAttachment(Email email, FileAttachment attachment, DownloadCallback<FileAttachment> callback) {
        JavaMailHelper.getInstance().downloadInlineAttachment(email, attachment, callback);
    }

    /**
     * The server move and the local rewrite run side by side. copyEmailsToFolder changes the rows
     * at once, and only serverCallback tells whether the server accepted the move.
     */
    public static void moveEmails(List<Email> emails, String toFolder, String currentFolder, ApiCallback<List<Email>> callback, ApiCallback<List<Email>> serverCallback) {
        JavaMailHelper.getInstance().moveEmailsToFolder(emails, toFolder, currentFolder, serverCallback);
        copyEmailsToFolder(emails, toFolder, callback);
    }

    @SuppressLint("CheckResult")
    public static void copyEmailsToFolder(List<Email> emails, String toFolder, ApiCallback<List<Email>> callback) {
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            List<Email> newEmails = new ArrayList<>();
            for (Email email : emails) {
                // Setting labelKey on newEmail, a separate object, leaves the labelKey of the
                // caller's emails unchanged.
                Email newEmail = new Email(email);
                newEmail.labelKey = toFolder;
                // A copy with an empty body also gets an empty snippet, and its stored-body mark
                // is dropped through forgetStoredBody, so the body fetch loads it again.
                if (TextUtils.isEmpty(email.body)) {
                    newEmail.snippet = "";
                    EmailOperations.forgetStoredBody(newEmail);
                }
                newEmails.add(newEmail);
            }

            // deleteEmails is given the originals, whose labelKey still names the source folder,
            // so the old rows go before the copies are added.
            EmailLocalStore.getInstance().database.emailDao().deleteEmails(emails);
            List<Long> list = EmailLocalStore.getInstance().database.emailDao().insertEmails(newEmails);

            if (list != null && list.size() > 0) {
                e.onNext(true);
            } else {
                e.onError(new Throwable("Not found email to mask on DB"));
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (callback != null) {
                        callback.onSuccess(emails);
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onSuccessWithMessage(emails, error.getMessage());
                    }
                });
    }

    /**
     * Shares one id set held by JavaMailHelper with forgetStoredBody and fetchMissingBodies. An id
     * is added here and removed there.
     */
    public static void markBodiesStored(List<Email> emails) {
        for (Email email : emails) {
            // Only emails with a non-empty snippet are marked as having their body stored, so the
            // body fetch skips them.
            if (!TextUtils.isEmpty(email.snippet)) {
                JavaMailHelper.getInstance().addProcessedBody(email.messageId);
            }
        }
    }

    /**
     * A null email or an empty messageId is ignored, so callers can pass copies without checking
     * them.
     */
    public static void forgetStoredBody(Email email) {
        if (email == null || TextUtils.isEmpty(email.messageId))
            return;
        JavaMailHelper.getInstance().removeProcessedBody(email.messageId);
    }

    /**
     * Collects the ids of emails with an empty snippet and clears their stored-body mark before
     * asking for those bodies from folder. fetchBodies is called even when no email qualifies, and
     * the anonymous callback ignores the result.
     */
    public static void fetchMissingBodies(List<Email> emails, String folder) {
        List<String> ids = new ArrayList<>();
        for (Email email : emails) {
            if (TextUtils.isEmpty(email.snippet)) {
                ids.add(email.messageId);
                EmailOperations.forgetStoredBody(email);
            }
        }
        JavaMailHelper.getInstance().fetchBodies(ids, folder, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The untyped override forwards to the String overload, which has an empty body.
                onSuccess((String) data);
            }

            public void onSuccess(String data) {
            }
        });
    }

    public static void cancelDownload() {
        JavaMailHelper.getInstance().cancelDownload();
    }

    /**
     * Passes the list unchanged to EmailLocalStore.deleteFolders.
     */
    public static void removeBlockedSenders(List<Attachment> attachments) {
        EmailLocalStore.getInstance().deleteFolders(attachments);
    }

    /**
     * Only the first email's accountEmail chooses the folder details used for the whole list. A
     * null or empty list goes back at once, and on that path callback is called without a null
     * check.
     */
    public static void filterEmails(List<Email> emails, ApiCallback<List<Email>> callback) {
        if (emails == null || emails.isEmpty()) {
            callback.onSuccess(emails);
            return;
        }
        EmailLocalStore.getInstance().loadFolderDetails(emails.get(0).accountEmail, details -> {

            // getTrashFolder and getSpamFolder are called on this account for every email, so a
            // current account must be set when the list is not empty.
            MailAccount account = AccountManager.getCurrentAccount();
            List<String> permanentIds = new ArrayList<>();
            List<Email> filteredEmails = new ArrayList<>();
            List<Email> maskedEmails = new ArrayList<>();

            permanentIds.addAll(details.permanentIds);

            for (Email email : emails) {
                // Emails whose messageId is in permanentIds are left out of the result entirely,
                // except in the Trash listing itself, where those ids are the ones to show.
                if (permanentIds.size() > 0 && permanentIds.contains(email.messageId)
                        && !TextUtils.equals(email.labelKey, account.getTrashFolder())) {
                    continue;
                }
                // Matching emails are moved to the account's folder instead of being listed
                // (those already in it, the Spam listing itself, stay listed)
                if (!TextUtils.equals(email.labelKey, account.getSpamFolder()) && CommonUtils.isMailInList(email, details.filters)) {
                    // The server move uses an empty callback, and labelKey is changed locally
                    // straight away, so the saved row shows the Spam folder before the server
                    // answers.
                    JavaMailHelper.getInstance().moveEmail(email,
                            account.getSpamFolder(),
                            email.labelKey,
                            CommonUtils.createEmptyCallback(Email.class));
                    email.labelKey = account.getSpamFolder();
                    maskedEmails.add(email);
                    continue;
                }
                filteredEmails.add(email);
            }

            // Re-filed emails are saved in one batch, only when there are any. Emails dropped
            // through permanentIds are neither saved nor moved.
            if (maskedEmails.size() > 0) {
                EmailLocalStore.getInstance().saveEmails(maskedEmails);
            }
            if (callback != null) {
                LogUtils2.logInfo("AnnaB", "filteredEmails : " + filteredEmails.size());
                callback.onSuccess(filteredEmails);
            }
        });
    }

    public static void saveBlockedSenders(List<Attachment> attachments) {
        EmailLocalStore.getInstance().saveFolders(attachments);
    }

    public static void cancelAllDownloads() {
        JavaMailHelper.getInstance().cancelAllDownloads();
    }

    /**
     * Passes the batch straight to JavaMailHelper, and downloadCallback is typed for the whole
     * list.
     */
    public static void downloadAttachments(String folderName, String folderKey, List<FileAttachment> attachments, DownloadCallback<List<FileAttachment>> downloadCallback) {
        JavaMailHelper.getInstance().downloadAttachments(folderName, folderKey, attachments, downloadCallback);
    }

    /**
     * Unlike fetchMissingBodies, this tests body rather than snippet and leaves the stored-body
     * marks untouched.
     */
    public static void syncEmailBodies(List<Email> emails, String folder) {
        List<String> ids = new ArrayList<>();
        for (Email email : emails) {
            // Bodies are requested only for emails with a null or empty body field. An empty id list
            // is still passed on.
            if (email.body == null || email.body.equals("")) {
                ids.add(email.messageId);
            }
        }
        JavaMailHelper.getInstance().fetchBodiesAsync(ids, folder);
    }
}

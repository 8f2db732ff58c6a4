/*
 * Exposes the IMAP mail operations of ImapMailApi through one lazily created shared instance, and
 * for most operations passes the caller's arguments and callback straight to the inherited method.
 * The operations return nothing: results and failures reach callers only through the ApiCallback,
 * DownloadCallback or Consumer they hand in. A few wrappers change the call. loadEmails and
 * loadEmailsForced choose the boolean given to loadEmailPage, and loadEmailsWithAttachments
 * filters the inherited range load before answering. Because getInstance hands out one object,
 * every caller shares whatever state the superclass keeps, such as open folders, running downloads
 * and processed bodies.
 */
package com.obralix.email2018.data.imap;

import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.ui.detail.attachment.download.DownloadCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton entry point to the IMAP mail operations.
 *
 * @see com.obralix.email2018.data.imap.ImapMailApi
 *
 */

public class JavaMailHelper extends ImapMailApi {
    /**
     * This is the shared instance, created lazily by getInstance and never reset in this
     * class.
     */
    private static JavaMailHelper instance=null;
    /**
     * The shared instance, created only on the first call.
     */
    public static JavaMailHelper getInstance() {
        // The first call logs a creation message through the error logger and builds the instance;
        // every later call returns that same object, so state inherited from ImapMailApi is shared
        // by all callers.
        if (instance==null){
            LogUtils2.logErrorObjects("JavaMailHelper create new Instance");
            instance=new JavaMailHelper();
        }

        return instance;
    }

    /**
     * Sign in to the account identified by email using password password
     *
     * @param email    user email
     * @param password user password
     */
    @Override
    public void signIn(String email, String password, int providerType, ApiCallback<MailAccount> callback) {
        // Overrides only to forward; the sign-in flow and the MailAccount delivered to callback
        // come entirely from the superclass.
        super.signIn(email, password, providerType, callback);
    }

    @Override
    public void signInManually(String email, String password, int providerType, String inComingServerHost,
                               String inComingServerPort, String outGoingServerHost, String outGoingServerPort, boolean ssl, ApiCallback<MailAccount> callback) {
        // Host and port values arrive as strings and go to the superclass unparsed; this method
        // neither converts nor checks them.
        super.signInManually(email, password, providerType, inComingServerHost, inComingServerPort, outGoingServerHost, outGoingServerPort, ssl, callback);
    }

    @Override
    public void signInByToken(String tokenType, String accessToken, int providerType, MailAccount account, ApiCallback<MailAccount> callback) {
        super.signInByToken(tokenType, accessToken, providerType, account, callback);
    }


    /**
     * Load emails from folderName inside account.
     *
     * @param folderName Define folderName as says.
     * @param start      start position inside folder
     * @param end        end position inside folder
     * @param account    The account you want to download
     */
    public void loadEmails(String folderName, int start, int end, MailAccount account, ApiCallback<List<Email>> callback) {
        // Passes false as the last loadEmailPage argument; loadEmailsForced is the same call with
        // true, and that flag is the only difference between the two.
        super.loadEmailPage(folderName, start, end, account, false, callback);
    }

    public void loadEmailsForced(String folderName, int start, int end, MailAccount account, ApiCallback<List<Email>> callback) {
        super.loadEmailPage(folderName, start, end, account, true, callback);
    }

    @Override
    public void loadEmailRange(String mailboxPath, int start, int end, MailAccount mailAccount, ApiCallback<List<Email>> callback) {
        super.loadEmailRange(mailboxPath, start, end, mailAccount, callback);
    }


    @Override
    public void maskEmail(Email email, ApiCallback<Email> callback) {
        super.maskEmail(email, callback);
    }


    public void syncEmailList(List<Email> emails, ApiCallback<List<Email>> callback) {
        // A renamed entry to the inherited syncEmails with the same list and callback.
        super.syncEmails(emails, callback);
    }


    public void loadUnreadEmails(String mailboxPath, MailAccount mailAccount, ApiCallback<List<Email>> callback) {
        // Unread filtering runs wholly in the superclass for the given mailbox path; this wrapper,
        // like loadFlaggedEmails below, only renames the inherited filter method.
        super.filterUnreadEmails(mailboxPath, mailAccount, callback);
    }

    public void loadFlaggedEmails(String mailboxPath, MailAccount mailAccount, ApiCallback<List<Email>> callback) {
        super.filterFlaggedEmails(mailboxPath, mailAccount, callback);
    }

    /**
     * The range load, keeping only the emails that have attachments.
     */
    public void loadEmailsWithAttachments(String mailboxPath, int start, int end, MailAccount mailAccount, ApiCallback<List<Email>> callback) {
        // Wraps the caller's callback so the superclass range load answers into this filter first;
        // a failure message passes through to the caller unchanged.
        super.loadEmailRange(mailboxPath, start, end, mailAccount, new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                // Builds a new list instead of editing the delivered one, dropping null entries
                // and every email whose hasAttachments flag is false. For a page of five emails
                // where two have the flag, the callback gets those two; if none have it, it gets
                // an empty list, not a failure. In MailMessageMapper.convertMessage that flag is
                // set only by parts with an attachment disposition, so inline parts do not count.
                List<Email> withAttachments = new ArrayList<>();
                for (Email email : emails) {
                    if (email != null && email.hasAttachments) {
                        withAttachments.add(email);
                    }
                }
                callback.onSuccess(withAttachments);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Closes every open folder (and the store when asked), then calls observer.
     */
    public void closeAllFolders(Consumer<Boolean> observer, boolean disconnectStore) {
        super.closeAllFolders(observer, disconnectStore);
    }

    public void cancelAllDownloads() {
        // cancelAllDownloads and cancelDownload reach two distinct superclass methods; how their
        // scope differs is decided there.
        super.cancelAllDownloads();
    }

    public void downloadInlineAttachment(Email email, FileAttachment attachment, DownloadCallback<FileAttachment> callback) {
        super.downloadInlineAttachment(email, attachment, callback);
    }

    public void cancelDownload() {
        super.cancelDownload();
    }

    public void moveEmailsToFolder(List<Email> emails, String toFolder, String fromFolder, ApiCallback<List<Email>> callback) {
        super.moveEmails(emails, toFolder, fromFolder, callback);
    }

    /**
     * Fetches the missing bodies of these Message-IDs; the callback gets "Ok" when done.
     */
    public void fetchBodies(List<String> uids, String mailboxPath, ApiCallback<String> callback) {
        super.fetchBodies(uids, mailboxPath, callback);
    }

    /**
     * Marks this Message-ID's body as already stored, so the body fetch skips it.
     */
    public void addProcessedBody(String messageId) {
        super.addProcessedBody(messageId);
    }

    /**
     * Forgets that this Message-ID's body is stored, so the next body fetch loads it again.
     */
    public void removeProcessedBody(String messageId) {
        super.removeProcessedBody(messageId);
    }

    @Override
    public void deleteEmails(List<Email> emails, ApiCallback<List<Email>> callback) {
        super.deleteEmails(emails, callback);
    }


    @Override
    public void downloadAttachment(Email email, FileAttachment attachment, DownloadCallback<FileAttachment> callback) {
        super.downloadAttachment(email, attachment, callback);
    }

    @Override
    public void moveEmail(Email email, String sourceMailboxPath, String destMailboxPath, ApiCallback<Email> callback) {
        super.moveEmail(email, sourceMailboxPath, destMailboxPath, callback);
    }

    @Override
    public void moveEmails(List<Email> emails, String sourceMailboxPath, String destMailboxPath, ApiCallback<List<Email>> callback) {
        super.moveEmails(emails, sourceMailboxPath, destMailboxPath, callback);
    }

    public void fetchEmailBodies(List<String> uids, String mailboxPath, ApiCallback<String> callback) {
        // Same call as fetchBodies above: both reach super.fetchBodies with identical arguments.
        super.fetchBodies(uids, mailboxPath, callback);
    }

    @Override
    public void cancelBodyFetch() {
        super.cancelBodyFetch();
    }

    @Override
    public void sendEmail(Email sendingEmail, Email originalEmail, int sendingFlag, ApiCallback<Boolean> progressCallback, ApiCallback<Boolean> callback) {
        // Progress and completion report through two separate callbacks, both handed on unchanged;
        // what sendingFlag selects is decided in the superclass.
        super.sendEmail(sendingEmail, originalEmail, sendingFlag, progressCallback, callback);
    }

    @Override
    public void saveDraft(Email email, ApiCallback<Boolean> progressCallback, ApiCallback<Boolean> callback) {
        super.saveDraft(email, progressCallback, callback);
    }

    @Override
    public void updateDraft(Email email, ApiCallback<Boolean> progressCallback, ApiCallback<Boolean> callback) {
        super.updateDraft(email, progressCallback, callback);
    }

    @Override
    public void sendOutbox(ApiCallback<Boolean> callback) {
        // sendOutbox, uploadDrafts, replaceServerDrafts, applyPendingActions and
        // applyPendingDeletes each take only a completion callback, so the messages or actions
        // they work on are not passed in by the caller.
        super.sendOutbox(callback);
    }

    @Override
    public void uploadDrafts(ApiCallback<Boolean> callback) {
        super.uploadDrafts(callback);
    }

    @Override
    public void replaceServerDrafts(ApiCallback<Boolean> callback) {
        super.replaceServerDrafts(callback);
    }

    @Override
    public void applyPendingActions(ApiCallback<Boolean> callback) {
        super.applyPendingActions(callback);
    }

    @Override
    public void applyPendingDeletes(ApiCallback<Boolean> callback) {
        super.applyPendingDeletes(callback);
    }

    @Override
    public void checkConnection(ApiCallback<Boolean> callback) {
        super.checkConnection(callback);
    }

    @Override
    public void loadFolderList(ApiCallback<MailAccount> callback) {
        super.loadFolderList(callback);
    }

    @Override
    public void downloadAttachments(String accountEmail, String messageId, List<FileAttachment> listAttachments, DownloadCallback<List<FileAttachment>> callback) {
        // Unlike downloadAttachment, this bulk download is keyed by account email and message id
        // rather than an Email object, and it reports the whole list through one DownloadCallback.
        super.downloadAttachments(accountEmail, messageId, listAttachments, callback);
    }

    @Override
    public void fetchBodiesAsync(List<String> uids, String account) {
        // The only operation in this class with no callback, so callers get no completion or
        // failure signal from it.
        super.fetchBodiesAsync(uids, account);
    }
}

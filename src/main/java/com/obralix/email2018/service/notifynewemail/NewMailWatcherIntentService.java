/*
 * Runs one new-mail check for each enqueued work item. It needs a network connection and a valid
 * current account. When the IMAP store is already connected it fetches at once; otherwise it signs
 * in first, and then toCloseStore is true. That flag travels through every later step so the
 * connection this service opened is closed at the end. Control passes through callbacks from
 * fetchNewEmails to checkForNewEmails, notifyNewEmails and fetchMissingBodies.
 */
package com.obralix.email2018.service.notifynewemail;

import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.util.CollectionUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.NetworkUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One pass fetches a batch of the inbox folder and keeps unread emails that are not in local
 * storage or snoozed. It adds snoozed mail whose time is up, then saves and notifies.
 */
public class NewMailWatcherIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        LogUtils2.logErrorObjects("NewMailWatcherIntentService onHandleWork");

        // Offline, the work item ends with no fetch and no retry.
        if (!NetworkUtils.isOnline()) {
            LogUtils2.logErrorObjects("NewMailWatcherIntentService onHandleWork no internet");
            return;
        }
        MailAccount account = AccountManager.getCurrentAccount();

        // check account
        if (AccountManager.isInvalidAccount(account)) {
            LogUtils2.logErrorObjects("NewMailWatcherIntentService invalid account");
            return;
        }

        // check store
        if (JavaMailHelper.getInstance().isStoreConnected()) {
            // An existing connection is reused and left open, since this service did not open it.
            fetchNewEmails(account, false);
        } else {
            LogUtils2.logInfo("MailWatcher", "NewMailWatcherIntentService onHandleWork signin");
            // Only onSuccess is overridden here, so fetchNewEmails runs only after a successful
            // sign-in.
            AccountManager.signIn(account, new ApiCallback<MailAccount>() {
                @Override
                public void onSuccess(MailAccount initializedAccount) {
                    LogUtils2.logInfo("MailWatcher", "NewMailWatcherIntentService signin onSuccess");
                    fetchNewEmails(initializedAccount, true);
                }
            });
        }
    }

    /**
     * Each pass requests only the fixed range 0 to 15 of the inbox folder, so only that batch is
     * compared with storage.
     */
    private void fetchNewEmails(final MailAccount account, final boolean toCloseStore) {
        JavaMailHelper.getInstance()
                .loadEmailsForced(account.getInboxFolder(), 0,
                        15, account, new ApiCallback<List<Email>>() {
                            @Override
                            public void onSuccess(List<Email> emailList) {
                                LogUtils2.logVerboseObjects("NewMailWatcherIntentService onSuccess", emailList.size());
                                List<Email> unreadEmails = CommonUtils.filterSelected(emailList);
                                checkForNewEmails(account, unreadEmails, toCloseStore);
                            }
                        });
    }

    private void checkForNewEmails(final MailAccount account, final List<Email> unreadEmails, final boolean toCloseStore) {
        LogUtils2.logErrorObjects("NewMailWatcherIntentService checkForNewEmails, unreadEmails: ", unreadEmails.size());
        EmailLocalStore.getInstance().loadEmailsByFolder(
                account.getInboxFolder(), account.getEmail(), storageEmails -> {
                    // Example: unread [a, b, c] with a already stored and c in the snoozed map
                    // give [b], and any due snoozed emails are then appended.
                    List<Email> newEmails = NewMailUtils.getNewEmails(unreadEmails, storageEmails);
                    List<Email> finalEmails = CommonUtils.excludeExisting(newEmails,
                            Paper.book().read("KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<String, Long>()));
                    NewMailUtils.pickSnoozedEmailsToNotify(
                            account, snoozedEmails -> {
                                if (!CollectionUtils.isEmpty(snoozedEmails)) {
                                    finalEmails.addAll(snoozedEmails);
                                }
                                // Notification waits for the snoozed lookup, whose callback always
                                // runs with a list, even an empty one.
                                notifyNewEmails(finalEmails, account, toCloseStore);
                            });
                });
    }

    private void notifyNewEmails(List<Email> emails, MailAccount account, final boolean toCloseStore) {
        if (emails.isEmpty()) {
            LogUtils2.logVerboseObjects("NewMailWatcherIntentService handleNewMailsReceived : no new email");
            // An empty result still closes a store that this pass opened.
            if (toCloseStore) JavaMailHelper.getInstance().closeStoreInBackground();
            return;
        }

        // Emails are saved and the received flag is set before the notification, so the app's
        // local data already holds what the notification points to.
        EmailLocalStore.getInstance().saveEmails(emails);
        Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);
        // Bodies are only requested here; the notification is shown right after the request and
        // not from its callback.
        fetchMissingBodies(emails, account, toCloseStore);

        NewMailNotificationBuilder.showNewEmailNotifications(this, emails, account);
    }

    /**
     * Ids of emails whose body is null or empty are collected and passed with the inbox folder
     * to fetchBodies.
     */
    private void fetchMissingBodies(List<Email> emails, MailAccount account, final boolean toCloseStore) {
        List<String> messageIds = new ArrayList<>();
        for (Email email : emails) {
            if (TextUtils.isEmpty(email.body)) {
                messageIds.add(email.messageId);
            }
        }
        // The list can be empty, and fetchBodies is still called, so closing the store depends on
        // its callback firing in that case too.
        JavaMailHelper.getInstance().fetchBodies(messageIds, account.getInboxFolder(), new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                closeStoreAfterSuccess((String) o);
            }

            private void closeStoreAfterSuccess(String o) {
                if (toCloseStore) {
                    LogUtils2.logInfo("MailWatcher", "NewMailWatcherIntentService onSuccess JavaMailHelper.getInstance().closeStore()");
                    JavaMailHelper.getInstance().closeStoreInBackground();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                if (toCloseStore) {
                    LogUtils2.logInfo("MailWatcher", "NewMailWatcherIntentService onFailure JavaMailHelper.getInstance().closeStore()");
                    JavaMailHelper.getInstance().closeStoreInBackground();
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Stops the service on low memory, ending any work item still in progress.
        stopSelf();
    }
}

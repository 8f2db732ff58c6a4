/*
 * Keeps new-mail notification state in Paper storage: which emails have been notified, which
 * notification id belongs to which email, and which snoozed emails are due. getNewEmails and
 * getFirstUninformedEmail decide what to notify, and markEmailsInformed and saveNotificationId
 * record what was notified. cancelNotification removes a posted notification together with its
 * mapping. pickSnoozedEmailsToNotify releases snoozed emails whose time has come and reports them
 * through a callback.
 */
package com.obralix.email2018.service.notifynewemail;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.util.CollectionUtils;
import com.obralix.email2018.util.LogUtils2;

import io.reactivex.functions.Consumer;
import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewMailUtils {
    /**
     * Returns the unread emails whose messageId is not found in storage, keeping their order. The
     * nested scan costs unread times stored comparisons, and an empty storage list returns every
     * unread email.
     */
    public static List<Email> getNewEmails(List<Email> unreadEmails, List<Email> storageEmails) {
        List<Email> newEmails = new ArrayList<>();
        if (unreadEmails.isEmpty()) {
            return newEmails;
        }

        if (storageEmails.isEmpty()) {
            newEmails.addAll(unreadEmails);
            return newEmails;
        }

        final int N = unreadEmails.size();

        Map<String, Long> mapSnoozedEmailIds = Paper.book().read(
                "KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<String, Long>());

        for (int i = 0; i < N; i++) {
            Email unreadEmail = unreadEmails.get(i);

            boolean exist = false;
            for (Email emailStorage : storageEmails) {
                // The stored email's messageId must be non-null, because equals is called on it.
                if (emailStorage.messageId.equals(unreadEmail.messageId)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                newEmails.add(unreadEmail);
            }
        }

        LogUtils2.logVerboseObjects("NewMailUtils getListNewEmails", newEmails.size());
        return newEmails;
    }


    public static Email getFirstUninformedEmail(List<Email> emails) {
        // The empty default set means that on first use every email counts as uninformed. Empty
        // stored ids never match.
        Set<String> informedEmailIds = Paper.book().read("KEY_INFORMED_EMAIL_IDS", new HashSet<String>());
        int N = emails.size();
        for (int i = 0; i < N; i++) {
            Email emailToCheck = emails.get(i);
            boolean isInformed = false;
            for (String id : informedEmailIds) {
                if (!TextUtils.isEmpty(id) && id.equals(emailToCheck.messageId)) {
                    isInformed = true;
                    break;
                }
            }
            if (!isInformed) {
                return emailToCheck;
            }
        }

        return null;
    }


    public static void markEmailsInformed(List<Email> newEmails) {
        // The stored set is replaced by only this batch's ids rather than added to. Example:
        // stored {a, b} and batch [c] leave {c}, so a later batch containing a treats a as
        // uninformed again.
        Set<String> informedEmailIds = new HashSet<>();
        for (Email email : newEmails) {
            informedEmailIds.add(email.messageId);
        }

        Paper.book().write("KEY_INFORMED_EMAIL_IDS", informedEmailIds);
    }

    public static void saveNotificationId(String uid, int notificationId) {
        HashMap<String, Integer> map = getNotificationIds();
        // A repeated uid overwrites its earlier notification id.
        map.put(uid, notificationId);
        Paper.book().write("key_list_push_id", map);
    }

    private static HashMap<String, Integer> getNotificationIds() {
        return Paper.book().read("key_list_push_id", new HashMap<>());
    }

    private static Integer getNotificationId(String uuid) {
        return getNotificationIds().get(uuid);
    }

    private static void removeNotificationId(String uuid) {
        HashMap<String, Integer> map = getNotificationIds();
        map.remove(uuid);
        Paper.book().write("key_list_push_id", map);
    }


    /**
     * Does nothing when no id is stored for uid. Otherwise it cancels that notification and
     * deletes the mapping, so a second call with the same uid is a no-op.
     */
    public static void cancelNotification(Context context, String uid) {
        Integer notificationId = getNotificationId(uid);
        if (notificationId != null) {
            NotificationManager nMgr = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (nMgr != null) {
                nMgr.cancel(notificationId);
            }

            removeNotificationId(uid);
        }
    }


    public static void pickSnoozedEmailsToNotify(MailAccount account, Consumer<List<Email>> onResult) {
        Map<String, Long> mapSnoozedEmailIds = Paper.book().read(
                "KEY_MAP_SNOOZED_EMAIL_IDS", new HashMap<String, Long>());
        LogUtils2.logErrorObjects("NewMailUtils","pickSnoozedEmailsToNofify mapSnoozedEmailIds size : ", mapSnoozedEmailIds.size());

        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Long> entry : mapSnoozedEmailIds.entrySet()) {
            // The map values are times in milliseconds; an entry is due once its time is at or
            // before now.
            if (entry.getValue() <= System.currentTimeMillis()) {
                ids.add(entry.getKey());
            }
        }

        // remove snoozedIds
        if(ids.size()>0){
            for (String id : ids) {
                // Due ids are removed only from the in-memory map here. The map is written back
                // inside the delete callback, so if lookup or delete never completes, the ids stay
                // stored and are picked again on the next pass.
                mapSnoozedEmailIds.remove(id);
            }
        }
        if (!CollectionUtils.isEmpty(ids)) {
            EmailLocalStore.getInstance()
                    .getEmailsByIds(ids, "snoozed", snoozedEmails -> {
                        // remove snoozedIds in db
                        EmailLocalStore.getInstance().deleteEmailsWithResult(snoozedEmails, deleteSuccess -> {
                            // move them back to the account's inbox folder
                            for (Email email : snoozedEmails) {
                                // Before being returned, the emails are moved back to the inbox
                                // folder with an empty body and snooze time 0. The empty body means
                                // fetchMissingBodies picks them up.
                                email.labelKey = account.getInboxFolder();
                                email.body = "";
                                email.snoozedTime = 0;
                            }

                            // The trimmed map is persisted only after the database delete has
                            // reported back.
                            Paper.book().write("KEY_MAP_SNOOZED_EMAIL_IDS", mapSnoozedEmailIds);
                            LogUtils2.logErrorObjects("NewMailUtils","pickSnoozedEmailsToNofify result: ", snoozedEmails.size());
                            onResult.accept(snoozedEmails);
                        });
                    });
        } else {
            try {
                // When nothing is due, the callback still runs with an empty list, so the caller
                // always continues.
                onResult.accept(new ArrayList<>());
            } catch (Exception e) {
                Log.e("error", "pickSnoozedEmailsToNofify: error");
                e.printStackTrace();
            }

        }

    }
}

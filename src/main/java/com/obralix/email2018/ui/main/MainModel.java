/*
 * Links the main mail screens to JavaMailHelper on the server side and to EmailLocalStore on the
 * device. Loads, syncs, filtered loads and searches go to JavaMailHelper and report through the
 * caller's ApiCallback. saveEmails runs a chain of callbacks: it fills sender names from contacts,
 * merges with the stored copies in the folder, optionally clears the folder's rows, then inserts
 * on an io thread. Contact merging and the deletes also run on io threads, and none of them report
 * back to the caller.
 */
package com.obralix.email2018.ui.main;

import android.text.TextUtils;

import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.imap.JavaMailHelper;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainModel {

    /**
     * Closes all open folders, then reloads folder from index 0 up to end, so a deep scroll is
     * refreshed in one request. For example, offset 0 gives page 1 and end 14; offset 30 gives
     * page 3 and end 44; offset 90 gives page 7, capped to 4, and end 59. The folder list is
     * requested at the same time, not after the emails.
     */
    public static void syncEmails(String folder, int offset, MailAccount account, ApiCallback<List<Email>> callback) {
        LogUtils2.log("MainModel syncEmails");
        LogUtils2.logErrorObjects("AnnaB", "syncEmails");
        // Pages hold 15 emails; at most 4 pages are synced
        int page = offset / 15 + 1;
        page = Math.min(page, 4);
        int end = 15 * page - 1;
        JavaMailHelper.getInstance()
                .closeAllFolders(o -> JavaMailHelper.getInstance()
                        .loadEmails(folder, 0, end, account, callback), false);
        // The loaded account becomes the current account only when none is set, the current one
        // has an empty email, or the two emails are equal. Data for a different account is
        // dropped.
        JavaMailHelper.getInstance().loadFolderList(new ApiCallback<MailAccount>() {
            @Override
            public void onSuccess(MailAccount data) {
                LogUtils2.log("syncEmails : " + data.getEmail());
                if (AccountManager.getCurrentAccount() == null) {
                    AccountManager.setCurrentAccount(data);
                } else if (TextUtils.isEmpty(AccountManager.getCurrentAccount().getEmail())) {
                    AccountManager.setCurrentAccount(data);
                } else if (AccountManager.getCurrentAccount().getEmail().equals(data.getEmail())) {
                    AccountManager.setCurrentAccount(data);
                }
            }
        });
    }

    /**
     * Loads one 15-email window; offset 15 asks for indexes 15 to 29.
     */
    public static void loadEmails(String folder, int offset, MailAccount account, ApiCallback<List<Email>> callback) {
        JavaMailHelper.getInstance().loadEmails(folder, offset, offset + 15 - 1, account, callback);
    }

    /**
     * Where CommonUtils.isDifferent holds for fromAddress and fromName, the pair goes into the map
     * and is saved as a contact. Stored contacts then fill the map only for addresses not already
     * in it, so names from this batch win. The other emails take fromName from the map, or an
     * empty string through getOrEmpty. A null list returns before any work.
     */
    public static void saveEmails(String folder, List<Email> newEmails, boolean shouldRemoveOldEmails) {
        if (newEmails == null) return;

        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < newEmails.size(); i++) {
            Email email = newEmails.get(i);
            if (CommonUtils.isDifferent(email.fromAddress, email.fromName)) {
                map.put(email.fromAddress, email.fromName);
            }
        }

        EmailLocalStore.getInstance().saveContacts(map);
        EmailLocalStore.getInstance().loadContacts(contacts -> {
            for (int i = 0; i < contacts.size(); i++) {
                if (!map.containsKey(contacts.get(i).address)) {
                    map.put(contacts.get(i).address, contacts.get(i).displayName);
                }
            }
            for (int i = 0; i < newEmails.size(); i++) {
                Email email = newEmails.get(i);
                if (!CommonUtils.isDifferent(email.fromAddress, email.fromName)) {
                    email.fromName = CommonUtils.getOrEmpty(map, email.fromAddress);
                }
            }

            mergeAndSaveEmails(folder, newEmails, shouldRemoveOldEmails);
        });
    }

    private static void mergeAndSaveEmails(String folder, List<Email> newEmails, boolean shouldRemoveOldEmails) {
        // This runs inside the loadContacts callback, so the merge sees fromName already filled in.
        EmailLocalStore.getInstance().getEmailsInFolder(folder, AccountManager.getCurrentAccountEmail()
                , emails -> {
                    Email email;
                    Email oldEmail;
                    for (int i = 0; i < newEmails.size(); i++) {
                        email = newEmails.get(i);
                        if (TextUtils.isEmpty(email.body) || TextUtils.isEmpty(email.snippet)) {
                            // Fill missing fields from the stored copy of the same message
                            for (int j = 0; j < emails.size(); j++) {
                                oldEmail = emails.get(j);
                                // Matching is case-insensitive on messageId and stops at the first
                                // stored match. type is copied only when the stored value
                                // is 1.
                                if (oldEmail.messageId.equalsIgnoreCase(email.messageId)) {
                                    email.body = oldEmail.body;
                                    email.snippet = oldEmail.snippet;
                                    if (oldEmail.type == 1)
                                        email.type = 1;
                                    break;
                                }
                            }
                        }
                    }
                    if (shouldRemoveOldEmails) {
                        // The first email's account decides whose rows are deleted. With no emails,
                        // the current account is used.
                        String sender = !newEmails.isEmpty() ? newEmails.get(0).accountEmail
                                : AccountManager.getCurrentAccountEmail();

                        // If the first email's labelKey is not folder, nothing is deleted.
                        // Otherwise the folder's rows for sender are deleted first, and the insert
                        // runs only in the delete's callback, so the delete cannot remove the new
                        // rows. With an empty list and shouldRemoveOldEmails set, the folder is
                        // cleared for the current account and nothing is inserted.
                        if (newEmails.size() > 0 && !folder.equals(newEmails.get(0).labelKey)) {
                            saveEmailsToDb(newEmails);
                        } else {
                            EmailLocalStore.getInstance().deleteAllEmailInFolder(folder, sender, aLong -> {
                                saveEmailsToDb(newEmails);
                            });
                        }
                    } else {
                        saveEmailsToDb(newEmails);
                    }
                });
    }

    /**
     * Inserts on an io thread and only logs the outcome; callers get no signal when the rows are
     * written.
     */
    private static void saveEmailsToDb(List<Email> newEmails) {
        if (newEmails == null) return;
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            LogUtils2.logInfo("AnnaB", "MainViewModel saveEmailsToDB begin size " + newEmails.size());
            List<Long> res = EmailLocalStore.getInstance().database.emailDao().insertEmails(newEmails);
            LogUtils2.logInfo("AnnaB", "MainViewModel saveEmailsToDB success size " + res.size());

            emitter.onNext(res);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LogUtils2.log("MainViewModel saveEmailsToDB success");
                }, error -> {
                    LogUtils2.logErrorObjects("MainViewModel saveEmailsToDB failed", error.getMessage());
                });
    }

    /**
     * Each filter runs its own server query for the current account, and WITH_ATTACHMENTS asks for
     * range 0 to 200. Any other FilterType value matches no case, so nothing loads and callback is
     * never called.
     */
    public static void loadEmailsByFilter(FilterType filterType, String folder, ApiCallback<List<Email>> callback) {
        MailAccount account = AccountManager.getCurrentAccount();
        switch (filterType) {
            case UN_READ:
                JavaMailHelper.getInstance().loadUnreadEmails(folder, account, callback);
                break;

            case FLAGGED:
                JavaMailHelper.getInstance().loadFlaggedEmails(folder, account, callback);
                break;

            case WITH_ATTACHMENTS:
                JavaMailHelper.getInstance().loadEmailsWithAttachments(folder, 0, 200, account, callback);
                break;
        }
    }

    /**
     * Only cancels the body fetch in JavaMailHelper; no stored rows are touched.
     */
    public static void clearMailCache() {
        JavaMailHelper.getInstance().cancelBodyFetch();
    }

    /**
     * filterType chooses the fields searched. 0 searches sender, subject and body; 1 sender only;
     * 2 subject only; 3 body only. Any other value sets all three to false.
     */
    public static void searchEmails(String keyword, int filterType, boolean unreadOnly, boolean flaggedOnly, String folder, ApiCallback<List<Email>> callback) {
        MailAccount account = AccountManager.getCurrentAccount();
        boolean searchSender = filterType == 0 || filterType == 1;
        boolean searchSubject = filterType == 0 || filterType == 2;
        boolean searchBody = filterType == 0 || filterType == 3;

        JavaMailHelper.getInstance()
                .searchEmails(folder, keyword, searchSubject, searchSender, searchBody, unreadOnly, flaggedOnly, false, account, callback);
    }

    /**
     * Merges the given contacts into the stored ones and saves the whole map on an io thread. A
     * contact for which CommonUtils.isDifferent holds overwrites the stored name. Otherwise it is
     * added only if its address is new, and a null or empty displayName is replaced by the
     * address, which also changes the passed Contact.
     */
    public static void saveContacts(ArrayList<Contact> contacts) {

        EmailLocalStore.getInstance().loadContacts(contactsDb ->
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    HashMap<String, String> map = new HashMap<>();
                    for (Contact c : contactsDb) {
                        map.put(c.address, c.displayName);
                    }
                    for (int i = 0; i < contacts.size(); i++) {
                        Contact c = contacts.get(i);
                        if (CommonUtils.isDifferent(c.address, c.displayName)) {
                            map.put(c.address, c.displayName);
                        } else if (!map.containsKey(c.address)) {
                            if (c.displayName == null || c.displayName.equals("")) {
                                c.displayName = c.address;
                            }
                            map.put(c.address, c.displayName);
                        }
                    }
                    EmailLocalStore.getInstance().saveContacts(map);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
        );
    }

    /**
     * Removes every stored email for account.getEmail() off the main thread; nothing is reported
     * back.
     */
    public static void deleteAccount(MailAccount account) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> EmailLocalStore.getInstance().database.emailDao().deleteEmailsByAccount(account.getEmail()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Runs the DAO's search-result delete on an io thread with no result passed back.
     */
    public static void deleteSearchResults() {
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            EmailLocalStore.getInstance().database.emailDao().deleteSearchResults();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}

/*
 * Gives the rest of the app one shared entry point to EmailDatabase for emails, accounts, contacts
 * and folder data. The email list is offered as LiveData built from a SQL string assembled at call
 * time. Most other reads run the DAO call on the RxJava io scheduler and hand the result to a
 * Consumer on the Android main thread. Most writes use the same threading but emit nothing, so
 * callers get no completion signal. updateEmail is the exception and calls its DAO directly on the
 * caller's thread.
 */
package com.obralix.email2018.data.local;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.obralix.email2018.data.model.Attachment;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FolderSelection;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.util.CollectionUtils;
import com.obralix.email2018.util.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every Rx chain below discards the Disposable returned by subscribe, so lint's ignored-result
 * check is silenced and none of these operations can be cancelled by a caller.
 */
@SuppressLint("CheckResult")
public class EmailLocalStore {

    public EmailDatabase database;

    private static EmailLocalStore instance;

    private EmailLocalStore() {
        if (database == null) {
            database = EmailDatabase.getInstance();
        }
    }

    /**
     * Builds the store on the first call and returns that same instance on every later call.
     */
    public static EmailLocalStore getInstance() {
        if (instance == null) {
            instance = new EmailLocalStore();
        }
        return instance;
    }


    /**
     * Arguments are positional: ?1 is the account, ?2 the folder and ?3 the search key wrapped in
     * % wildcards. The search key is added to args only when a search flag is set, which is also
     * the only case where the SQL refers to ?3.
     */
    public LiveData<List<Email>> queryEmails(String accountEmail, String folder, String searchKey, boolean searchFromm,
                                             boolean searchTo, boolean searchSubject, boolean filterOnlyUnRead,
                                             boolean filterOnlyFlagged, boolean filterOnlyAttachment, int skip, int limit) {
        List<String> args = new ArrayList<>();
        args.add(accountEmail);
        args.add(folder);
        if (searchFromm || searchTo || searchSubject) {
            args.add("%" + searchKey + "%");
        }
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT emailId, isUnRead, isFlagged, isContainAttachment, " +
                "folderName, dateLong, date, snippet, subject, accountEmail, " +
                "fromAddress, fromName, toAddress, type, syncWithServerState ");
        sql.append(" FROM Email");
        sql.append(" WHERE ");
        /*accountEmail*/
        sql.append(" accountEmail LIKE ?1 ");
        sql.append(" AND ");
        /*folder*/
        sql.append(" folderName LIKE ?2 ");
        // All three flags together search sender, recipients, cc and subject. Otherwise only the
        // first set flag in the order from, to, subject adds a clause, so from plus subject
        // searches the sender only.
        if (searchFromm && searchTo && searchSubject) {
            sql.append(" AND ( ");
            sql.append(" fromAddress LIKE ?3 ");
            sql.append(" OR ");
            sql.append(" fromName LIKE ?3 ");
            sql.append(" OR ");
            sql.append(" toAddress LIKE ?3 ");
            sql.append(" OR ");
            sql.append(" ccAddress LIKE ?3 ");
            sql.append(" OR ");
            sql.append(" subject LIKE ?3 ");
            sql.append(" ) ");
        } else if (searchFromm) {
            sql.append(" AND ( ");
            sql.append(" fromAddress LIKE ?3 ");
            sql.append(" OR ");
            sql.append(" fromName LIKE ?3 ");
            sql.append(" ) ");
        } else if (searchTo) {
            sql.append(" AND ( ");
            sql.append(" toAddress LIKE ?3 ");
            sql.append(" OR ");
            sql.append(" ccAddress LIKE ?3 ");
            sql.append(" ) ");
        } else if (searchSubject) {
            sql.append(" AND ");
            sql.append(" subject LIKE ?3 ");
        }
        // Each filter appends its own AND condition, so filters combine; unread plus flagged keeps
        // only rows where both columns equal 1.
        if (filterOnlyUnRead) {
            sql.append(" AND ");
            sql.append(" isUnRead = 1 ");
        }
        if (filterOnlyFlagged) {
            sql.append(" AND ");
            sql.append(" isFlagged = 1 ");
        }
        if (filterOnlyAttachment) {
            sql.append(" AND ");
            sql.append(" isContainAttachment = 1 ");
        }
        sql.append(" ORDER BY dateLong DESC ");
        // Paging applies only when both values are non-negative, and limit acts as an end index:
        // skip 20 and limit 40 yields LIMIT 20 OFFSET 20. A negative value on either side returns
        // every match.
        if (skip >= 0 && limit >= 0) {
            sql.append(" LIMIT " + (limit - skip));
            sql.append(" OFFSET " + skip);
        }
        return database.emailDao().observeEmailsByAccount(sql.toString(), args);
    }

    public LiveData<Email> observeEmail(String emailId, String folderName) {
        return database.emailDao().observeEmailById(emailId, folderName);
    }

    /**
     * Inserts on the io scheduler, but the Observable never emits, so the caller cannot tell when
     * the insert has finished; deleteAccount works the same way.
     */
    public void saveAccount(final MailAccount account) {
        Observable.create((ObservableOnSubscribe<MailAccount>) e -> database.accountDao().insert(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void deleteAccount(final MailAccount account) {
        Observable.create((ObservableOnSubscribe<MailAccount>) e -> database.accountDao().delete(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Any failure is only logged, and callback is not called in that case.
     */
    public void getEmailsByIds(List<String> emailIds, String folderName, Consumer<List<Email>> callback) {
        Observable.create((ObservableOnSubscribe<List<Email>>) e -> e.onNext(database.emailDao().getEmailsByIds(emailIds, folderName))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback,
                (err) -> LogUtils2.logInfo("getEmailByIds", "error"));
    }

    /**
     * Runs on the calling thread and blocks until the body and snippet are stored.
     */
    public void updateEmail(String emailId, String folderName, String body, String snippet) {
        database.emailDao().updateBodySnippet(emailId, folderName, body, snippet);
    }

    /**
     * The empty error handler swallows failures, so callback is simply never invoked then; the DAO
     * takes the folder before the account.
     */
    public void getEmailsInFolder(String accountName, String folderName, Consumer<List<Email>> callback) {
        Observable.create((ObservableOnSubscribe<List<Email>>) e -> e.onNext(database.emailDao().getEmails(folderName, accountName)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback, (err) -> {
        });
    }

    public void loadEmailsByFolder(String folder, String account, Consumer<List<Email>> callback) {
        Observable.create((ObservableOnSubscribe<List<Email>>) e -> e.onNext(database.emailDao().loadEmails(account, folder)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Skips the write when CollectionUtils reports the list empty and stores only emails with a
     * non-empty labelKey; of three emails where one has a blank labelKey, two are inserted.
     */
    public void saveEmails(final List<Email> emails) {
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            if (CollectionUtils.isEmpty(emails)) {
                return;
            }
            List<Email> filed = new ArrayList<>();
            for (Email email : emails) {
                if (!TextUtils.isEmpty(email.labelKey))
                    filed.add(email);
            }
            database.emailDao().insertEmails(filed);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Each map entry becomes one Contact, with the key passed to the constructor and the value set
     * as displayName. The insert ids are emitted, but the observer ignores every event, errors
     * included.
     */
    public void saveContacts(final HashMap<String, String> hashMap) {
        Observable.create((ObservableOnSubscribe<List<Long>>) emitter -> {
            List<Contact> contacts = new ArrayList<>();
            for (String key : hashMap.keySet()) {
                Contact contact = new Contact(key);
                contact.displayName = hashMap.get(key);
                contacts.add(contact);
            }
            emitter.onNext(database.contactDao().insertContacts(contacts));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Long>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<Long> longs) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null DAO result is replaced by an empty list because RxJava 2 rejects onNext(null), so a
     * successful query always reaches callback with a list.
     */
    public void loadContacts(Consumer<List<Contact>> callback) {
        Observable.create((ObservableOnSubscribe<List<Contact>>) emitter -> {
            List<Contact> listNodeValue = database.contactDao().getAllContacts();
            if (listNodeValue == null) {
                listNodeValue = new ArrayList<>();
            }

            emitter.onNext(listNodeValue);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /** The stored contacts, offered as search suggestions. */
    public void loadSuggestions(Consumer<List<Contact>> callback) {
        loadContacts(callback);
    }

    /**
     * Deletes all of one account's emails in a folder, then sends true to callback; true is the
     * only value ever sent.
     */
    public void deleteAllEmailInFolder(final String folderName, final String mainAccount, Consumer<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            LogUtils2.logInfo("DevUser", "deleteAllEmailInFolder folderName : " + folderName);
            database.emailDao().deleteAllEmailInFolder(folderName, mainAccount);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * If the DAO returns null, RxJava 2 turns onNext(null) into an error, which is logged, so
     * callback only ever receives a found email.
     */
    public void getEmailById(String emailId, String folderName, Consumer<Email> callback) {
        Observable.create((ObservableOnSubscribe<Email>) e -> e.onNext(database.emailDao().getEmailByIdAndFolder(emailId, folderName)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback, (err) -> LogUtils2.logInfo("getEmailById", "email null error"));
    }

    public void saveFolders(final List<Attachment> attachments) {

        Observable.create((ObservableOnSubscribe<Attachment>) emitter -> database.attachmentDao().insertItems(attachments))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Combines three lookups into one FolderSelection: the account's Attachment items, plus ids
     * from folderNameDao and from emailDao for the current account's trash folder.
     */
    public void loadFolderDetails(String mainAccount, Consumer<FolderSelection> callback) {
        Observable.create((ObservableOnSubscribe<FolderSelection>) emitter -> {
            List<Attachment> folders = database.attachmentDao().getItems(mainAccount);
            List<String> folderNames = database.folderNameDao().getEmailIdsByAccountAndFolder(mainAccount, AccountManager.getCurrentAccount().getTrashFolder());
            List<String> subFolderNames = database.emailDao().getEmailIds(mainAccount, AccountManager.getCurrentAccount().getTrashFolder());
            // The emailDao ids are appended only when both lists are non-null, so a null from
            // folderNameDao leaves setFolderNames with null.
            if (folderNames != null && subFolderNames != null) {
                folderNames.addAll(subFolderNames);
            }
            FolderSelection folderSelection = new FolderSelection();
            folderSelection.setAttachments(folders);
            folderSelection.setFolderNames(folderNames);
            emitter.onNext(folderSelection);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callback, (err) -> {
        });
    }

    /**
     * Logs the removed-row count beside the list size so the two can be compared; the caller gets
     * nothing back.
     */
    public void deleteEmails(final List<Email> emails) {

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            int num = database.emailDao().deleteEmails(emails);
            LogUtils2.logErrorObjects("RoomDbHelper", "deleteEmails : ", num, emails.size());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Performs the same delete as deleteEmails, then emits the input list itself to callback,
     * whatever count the DAO returned.
     */
    public void deleteEmailsWithResult(final List<Email> emails, Consumer<? super List<Email>> callback) {
        Observable.create((ObservableOnSubscribe<List<Email>>) emitter -> {
            int num = database.emailDao().deleteEmails(emails);
            LogUtils2.logErrorObjects("RoomDbHelper", "deleteEmails : ", num, emails.size());
            emitter.onNext(emails);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void deleteFolders(final List<Attachment> folderAccountsNameList) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> database.attachmentDao().deleteItems(folderAccountsNameList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}

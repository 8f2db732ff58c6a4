/*
 * Maps MailAccount objects to rows of the Account table and reads them back as an observable list.
 * The constructor builds four statement adapters on the shared RoomDatabase. Each adapter pairs
 * one SQL string with a bind method that copies MailAccount fields into numbered parameters.
 * insert and delete each run one adapter inside a transaction. observeAccounts returns LiveData
 * that re-runs a SELECT of every row whenever Room reports the Account table changed. It rebuilds
 * each MailAccount and decodes its folder list from JSON through ItemListConverter.
 */
package com.obralix.email2018.data.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.MailFolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AccountDaoImpl implements AccountDao {
    /**
     * Every adapter and query in this class runs against this database, and insert and delete open
     * and close their transactions on it.
     */
    private final RoomDatabase __db;
    /**
     * Used by insert. INSERT OR REPLACE deletes any row that conflicts on a unique constraint
     * before writing the new one, so inserting an existing account overwrites it instead of
     * failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMailAccount;
    /**
     * Binds exactly like the adapter above, but INSERT OR ABORT makes a conflicting insert fail
     * with an exception and leaves the existing row untouched.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMailAccount_1;
    /**
     * Used by delete. It matches rows only by accountEmail, so the other fields of the passed
     * object have no effect on which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMailAccount;
    /**
     * Rewrites every column of the row whose accountEmail equals the object's current email.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMailAccount;

    public AccountDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMailAccount = new EntityInsertionAdapter<MailAccount>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes parameter positions 1 to 15, and bind below must fill them
                // in exactly this order. Adding or moving a column means changing both the SQL and
                // every index in bind.
                return "INSERT OR REPLACE INTO `Account`(`accountEmail`,`accountType`,`signedInTime`,`fullName`,`firstName`,`lastName`,`thumbnailUrl`,`password`,`signature`,`folderNameInbox`,`folderNameSent`,`folderNameDraft`,`folderNameSpam`,`folderNameTrash`,`listAnotherFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MailAccount value) {
                // Each nullable String gets an explicit bindNull branch because Android's
                // bindString does not accept a null value. A null email is therefore stored as SQL
                // NULL rather than throwing.
                if (value.getEmail() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmail());
                }
                // The provider type and lastSyncTime are primitives, so they cannot be null and
                // are bound without a null branch; the int is widened to a long.
                stmt.bindLong(2, value.getProviderType());
                stmt.bindLong(3, value.lastSyncTime);
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getThumbnailUrl());
                }
                if (value.getAccessToken() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAccessToken());
                }
                if (value.getSignature() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSignature());
                }
                if (value.getInboxFolder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getInboxFolder());
                }
                if (value.getSentFolder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSentFolder());
                }
                if (value.getDraftsFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDraftsFolder());
                }
                if (value.getSpamFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSpamFolder());
                }
                if (value.getTrashFolder() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTrashFolder());
                }
                // The folder list has no column type of its own, so ItemListConverter turns it
                // into one JSON string for column 15. A null result from the converter is stored
                // as NULL.
                final String _tmp;
                _tmp = ItemListConverter.toJson(value.folders);
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMailAccount_1 = new EntityInsertionAdapter<MailAccount>(__db) {
            @Override
            public String createQuery() {
                // The bind body is identical to the REPLACE adapter; only the conflict clause in
                // this SQL differs.
                return "INSERT OR ABORT INTO `Account`(`accountEmail`,`accountType`,`signedInTime`,`fullName`,`firstName`,`lastName`,`thumbnailUrl`,`password`,`signature`,`folderNameInbox`,`folderNameSent`,`folderNameDraft`,`folderNameSpam`,`folderNameTrash`,`listAnotherFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MailAccount value) {
                if (value.getEmail() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmail());
                }
                stmt.bindLong(2, value.getProviderType());
                stmt.bindLong(3, value.lastSyncTime);
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getThumbnailUrl());
                }
                if (value.getAccessToken() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAccessToken());
                }
                if (value.getSignature() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSignature());
                }
                if (value.getInboxFolder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getInboxFolder());
                }
                if (value.getSentFolder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSentFolder());
                }
                if (value.getDraftsFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDraftsFolder());
                }
                if (value.getSpamFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSpamFolder());
                }
                if (value.getTrashFolder() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTrashFolder());
                }
                final String _tmp;
                _tmp = ItemListConverter.toJson(value.folders);
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp);
                }
            }
        };

        this.__deletionAdapterOfMailAccount = new EntityDeletionOrUpdateAdapter<MailAccount>(__db) {
            @Override
            public String createQuery() {
                // With a null email the parameter is NULL, and in SQL `accountEmail = NULL` is
                // never true, so no row is deleted.
                return "DELETE FROM `Account` WHERE `accountEmail` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MailAccount value) {
                if (value.getEmail() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmail());
                }
            }
        };
        this.__updateAdapterOfMailAccount = new EntityDeletionOrUpdateAdapter<MailAccount>(__db) {
            @Override
            public String createQuery() {
                // There are 16 parameters: the 15 SET values followed by the email again for the
                // WHERE clause. Both positions read the same getEmail value, so the row is found
                // by the email the object holds now. This statement cannot move a row to a new
                // email.
                return "UPDATE OR ABORT `Account` SET `accountEmail` = ?,`accountType` = ?,`signedInTime` = ?,`fullName` = ?,`firstName` = ?,`lastName` = ?,`thumbnailUrl` = ?,`password` = ?,`signature` = ?,`folderNameInbox` = ?,`folderNameSent` = ?,`folderNameDraft` = ?,`folderNameSpam` = ?,`folderNameTrash` = ?,`listAnotherFolder` = ? WHERE `accountEmail` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MailAccount value) {
                if (value.getEmail() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmail());
                }
                stmt.bindLong(2, value.getProviderType());
                stmt.bindLong(3, value.lastSyncTime);
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getThumbnailUrl());
                }
                if (value.getAccessToken() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAccessToken());
                }
                if (value.getSignature() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSignature());
                }
                if (value.getInboxFolder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getInboxFolder());
                }
                if (value.getSentFolder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSentFolder());
                }
                if (value.getDraftsFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDraftsFolder());
                }
                if (value.getSpamFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSpamFolder());
                }
                if (value.getTrashFolder() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTrashFolder());
                }
                final String _tmp;
                _tmp = ItemListConverter.toJson(value.folders);
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp);
                }
                // Parameter 16 feeds the WHERE clause and must match the existing row's
                // accountEmail; a null email binds NULL and updates nothing.
                if (value.getEmail() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getEmail());
                }
            }
        };
    }

    @Override
    public long insert(MailAccount account) {
        // The insert runs in a transaction that is committed only when setTransactionSuccessful is
        // reached. If insertAndReturnId throws, endTransaction in the finally block rolls it back.
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite row id of the row just written, and insert
            // passes it on to the caller.
            long _result = __insertionAdapterOfMailAccount.insertAndReturnId(account);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(MailAccount account) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed, and this method discards it. An account
            // with no matching row finishes quietly instead of raising an error.
            __deletionAdapterOfMailAccount.handle(account);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<MailAccount>> observeAccounts() {
        // The SELECT has no parameters, so the pooled query is acquired with zero arguments. It is
        // reused by every recompute and released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Account", 0);
        // ComputableLiveData runs compute off the main thread once the LiveData becomes active. It
        // runs compute again after each invalidate() and publishes the new list to observers.
        return new ComputableLiveData<List<MailAccount>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<MailAccount> compute() {
                return loadAccounts();
            }

            protected List<MailAccount> loadAccounts() {
                // The table observer is created on the first compute only; later computes find
                // _observer set and skip registration. It is added as a weak observer, so the
                // tracker holds no strong reference to it. The strong _observer field keeps it
                // alive exactly as long as this LiveData source.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Account") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to Account, including insert and delete in this class,
                            // reaches here and makes the LiveData query the whole table again.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each call executes the same statement, so the emitted list is always a fresh
                // snapshot of all rows, never a diff.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per cursor and reused for every
                    // row. getColumnIndexOrThrow throws IllegalArgumentException if the table
                    // lacks any of these columns.
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfProviderType = _cursor.getColumnIndexOrThrow("accountType");
                    final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("signedInTime");
                    final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("fullName");
                    final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("firstName");
                    final int _cursorIndexOfImapHost = _cursor.getColumnIndexOrThrow("lastName");
                    final int _cursorIndexOfSmtpHost = _cursor.getColumnIndexOrThrow("thumbnailUrl");
                    final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("password");
                    final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                    final int _cursorIndexOfCurrentFolder = _cursor.getColumnIndexOrThrow("folderNameInbox");
                    final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("folderNameSent");
                    final int _cursorIndexOfMailServerId = _cursor.getColumnIndexOrThrow("folderNameDraft");
                    final int _cursorIndexOfDeviceToken = _cursor.getColumnIndexOrThrow("folderNameSpam");
                    final int _cursorIndexOfOutgoingPassword = _cursor.getColumnIndexOrThrow("folderNameTrash");
                    final int _cursorIndexOfFolders = _cursor.getColumnIndexOrThrow("listAnotherFolder");
                    // The list is presized to the row count. For an empty table the loop below
                    // never runs, and observers receive an empty list, not null.
                    final List<MailAccount> _result = new ArrayList<MailAccount>(_cursor.getCount());
                    // A new cursor starts before the first row, so moveToNext both advances and
                    // returns false once the rows run out.
                    while (_cursor.moveToNext()) {
                        final MailAccount _item;
                        _item = new MailAccount();
                        final String _tmpEmail;
                        // getString returns null for a NULL column, so a field stored as NULL
                        // through bindNull comes back as null.
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        _item.setEmail(_tmpEmail);
                        final int _tmpProviderType;
                        _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                        _item.setProviderType(_tmpProviderType);
                        final long _tmpLastSyncTime;
                        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
                        _item.lastSyncTime = _tmpLastSyncTime;
                        final String _tmpDisplayName;
                        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        _item.setDisplayName(_tmpDisplayName);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        _item.setFirstName(_tmpPassword);
                        final String _tmpImapHost;
                        _tmpImapHost = _cursor.getString(_cursorIndexOfImapHost);
                        _item.setLastName(_tmpImapHost);
                        final String _tmpSmtpHost;
                        _tmpSmtpHost = _cursor.getString(_cursorIndexOfSmtpHost);
                        _item.setThumbnailUrl(_tmpSmtpHost);
                        final String _tmpAccessToken;
                        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        _item.setAccessToken(_tmpAccessToken);
                        final String _tmpSignature;
                        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                        _item.setSignature(_tmpSignature);
                        final String _tmpCurrentFolder;
                        _tmpCurrentFolder = _cursor.getString(_cursorIndexOfCurrentFolder);
                        _item.setCurrentFolder(_tmpCurrentFolder);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        _item.setUsername(_tmpUsername);
                        final String _tmpMailServerId;
                        _tmpMailServerId = _cursor.getString(_cursorIndexOfMailServerId);
                        _item.setMailServerId(_tmpMailServerId);
                        final String _tmpDeviceToken;
                        _tmpDeviceToken = _cursor.getString(_cursorIndexOfDeviceToken);
                        _item.setDeviceToken(_tmpDeviceToken);
                        final String _tmpOutgoingPassword;
                        _tmpOutgoingPassword = _cursor.getString(_cursorIndexOfOutgoingPassword);
                        _item.setOutgoingPassword(_tmpOutgoingPassword);
                        final String _tmp;
                        // Column 15 holds the JSON string written by bind.
                        // ItemListConverter.fromJson turns it back into the ArrayList<MailFolder>
                        // assigned to folders.
                        _tmp = _cursor.getString(_cursorIndexOfFolders);
                        final ArrayList<MailFolder> _tmpFolders;
                        _tmpFolders = ItemListConverter.fromJson(_tmp);
                        _item.folders = _tmpFolders;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so it is released even when a column lookup
                    // or the JSON decoding throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query can only be returned once nothing can call compute again. It is
                // therefore released when the ComputableLiveData object itself is
                // garbage-collected.
                _statement.release();
            }
        }.getLiveData();
    }
}

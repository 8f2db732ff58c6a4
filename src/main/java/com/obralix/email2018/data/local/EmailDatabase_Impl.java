/*
 * Builds the SQLite schema, opens the file through Room's helper and creates each DAO on first
 * request. Room calls createOpenHelper and createInvalidationTracker while it initializes the
 * database. After that, each DAO getter builds its implementation once and caches it in a volatile
 * field. clearAllTables empties every table in one transaction. The table names appear in
 * createAllTables, dropAllTables, createInvalidationTracker and clearAllTables, and must agree
 * across all four.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

/**
 * The implementation of EmailDatabase that Room.databaseBuilder loads by name. Column lists
 * follow the binds and readers of the DAO classes, which store several fields under other
 * names (see EmailDaoImpl and AccountDaoImpl).
 */
public class EmailDatabase_Impl extends EmailDatabase {
    /**
     * Each DAO field is read without a lock first and written only inside synchronized (this);
     * volatile makes a DAO built by one thread fully visible to the others.
     */
    private volatile EmailDao _emailDao;
    private volatile AccountDao _accountDao;
    private volatile SignatureDao _signatureDao;
    private volatile ContactDao _contactDao;
    private volatile ItemDao _itemDao;
    private volatile EmailActionDao _emailActionDao;
    private volatile EmailDeleteDao _emailDeleteDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version. The two strings after the delegate are
        // the identity hashes Room stores in the file and compares on later opens, so they must
        // change together with the table definitions.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite key lets the same emailId exist once per folder, so the same
                // message in two folders is two rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Email` (`emailId` TEXT NOT NULL, `isUnRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `isContainAttachment` INTEGER NOT NULL, `dateLong` INTEGER NOT NULL, `snippet` TEXT, `subject` TEXT, `accountEmail` TEXT, `body` TEXT, `date` TEXT, `fromAddress` TEXT, `fromName` TEXT, `snoozedTime` INTEGER NOT NULL, `folderName` TEXT NOT NULL, `type` INTEGER NOT NULL, `toAddress` TEXT, `ccAddress` TEXT, `bccAddress` TEXT, `attachFiles` TEXT, `inlineFiles` TEXT, `emailServerId` TEXT, `syncWithServerState` INTEGER NOT NULL, PRIMARY KEY(`emailId`, `folderName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`accountEmail` TEXT NOT NULL, `accountType` INTEGER NOT NULL, `signedInTime` INTEGER NOT NULL, `fullName` TEXT, `firstName` TEXT, `lastName` TEXT, `thumbnailUrl` TEXT, `password` TEXT, `signature` TEXT, `folderNameInbox` TEXT, `folderNameSent` TEXT, `folderNameDraft` TEXT, `folderNameSpam` TEXT, `folderNameTrash` TEXT, `listAnotherFolder` TEXT, PRIMARY KEY(`accountEmail`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Signature` (`accountEmail` TEXT NOT NULL, `signature` TEXT, PRIMARY KEY(`accountEmail`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`email` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`email`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BlackContact` (`primaryKey` TEXT NOT NULL, `blackEmail` TEXT, `accountEmail` TEXT, `dateLong` INTEGER NOT NULL, PRIMARY KEY(`primaryKey`))");
                // AUTOINCREMENT means ids of deleted rows are never reused, so emailActionID
                // follows insert order.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EmailAction` (`emailActionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT, `action` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `fromFolder` TEXT, `toFolder` TEXT, `createTime` INTEGER NOT NULL, `accountEmail` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EmailDelete` (`emailDeleteID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT, `accountEmail` TEXT, `apiFolder` TEXT, `deleteTime` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room discards the schema, as under the destructive fallback;
                // createAllTables then runs on the empty file.
                _db.execSQL("DROP TABLE IF EXISTS `Email`");
                _db.execSQL("DROP TABLE IF EXISTS `Account`");
                _db.execSQL("DROP TABLE IF EXISTS `Signature`");
                _db.execSQL("DROP TABLE IF EXISTS `Contact`");
                _db.execSQL("DROP TABLE IF EXISTS `BlackContact`");
                _db.execSQL("DROP TABLE IF EXISTS `EmailAction`");
                _db.execSQL("DROP TABLE IF EXISTS `EmailDelete`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks added on the builder and is null when none were
                // added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set and the invalidation tracker initialized before the user
                // callbacks run, so that queries or observers they start already see an open
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // There is only version 1 and no migration; older files are recreated.
            }
        }, "email-database-1", "email-database-1");
        // The helper takes the file name given to the builder ("email_database") and this
        // callback, so Room's create, open and upgrade steps go through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables exactly; observers of a query are notified
        // only for tables listed here.
        return new InvalidationTracker(this, "Email", "Account", "Signature", "Contact", "BlackContact", "EmailAction", "EmailDelete");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction. If any of them fails, setTransactionSuccessful is
            // skipped and endTransaction rolls back, leaving every table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Email`");
            _db.execSQL("DELETE FROM `Account`");
            _db.execSQL("DELETE FROM `Signature`");
            _db.execSQL("DELETE FROM `Contact`");
            _db.execSQL("DELETE FROM `BlackContact`");
            _db.execSQL("DELETE FROM `EmailAction`");
            _db.execSQL("DELETE FROM `EmailDelete`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally, even after a failed delete. VACUUM cannot
            // run inside a transaction, so it is skipped while an outer transaction is still open
            // on this connection.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EmailDao emailDao() {
        // Fast path with no lock once the DAO exists; the second null check inside the lock stops
        // two threads that both missed here from creating two instances.
        if (_emailDao != null) {
            return _emailDao;
        }
        synchronized (this) {
            if (_emailDao == null) {
                _emailDao = new EmailDaoImpl(this);
            }
            return _emailDao;
        }
    }

    @Override
    public AccountDao accountDao() {
        if (_accountDao != null) {
            return _accountDao;
        }
        synchronized (this) {
            if (_accountDao == null) {
                _accountDao = new AccountDaoImpl(this);
            }
            return _accountDao;
        }
    }

    @Override
    public SignatureDao getSignatureDao() {
        if (_signatureDao != null) {
            return _signatureDao;
        }
        synchronized (this) {
            if (_signatureDao == null) {
                _signatureDao = new SignatureDaoImpl(this);
            }
            return _signatureDao;
        }
    }

    @Override
    public ContactDao contactDao() {
        if (_contactDao != null) {
            return _contactDao;
        }
        synchronized (this) {
            if (_contactDao == null) {
                _contactDao = new ContactDaoImpl(this);
            }
            return _contactDao;
        }
    }

    @Override
    public ItemDao attachmentDao() {
        if (_itemDao != null) {
            return _itemDao;
        }
        synchronized (this) {
            if (_itemDao == null) {
                // The getter named attachmentDao builds BlackContactDaoImpl, the DAO of the
                // BlackContact table.
                _itemDao = new BlackContactDaoImpl(this);
            }
            return _itemDao;
        }
    }

    @Override
    public EmailActionDao pendingActionDao() {
        if (_emailActionDao != null) {
            return _emailActionDao;
        }
        synchronized (this) {
            if (_emailActionDao == null) {
                _emailActionDao = new EmailActionDaoImpl(this);
            }
            return _emailActionDao;
        }
    }

    @Override
    public EmailActionDao folderNameDao() {
        // Delegates so that both getters return the one cached EmailActionDaoImpl rather than each
        // creating its own.
        return pendingActionDao();
    }

    @Override
    public EmailDeleteDao pendingDeleteDao() {
        if (_emailDeleteDao != null) {
            return _emailDeleteDao;
        }
        synchronized (this) {
            if (_emailDeleteDao == null) {
                _emailDeleteDao = new EmailDeleteDaoImpl(this);
            }
            return _emailDeleteDao;
        }
    }
}

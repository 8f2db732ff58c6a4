/*
 * Stores and reads rows of the BlackContact table using Attachment as the row type, through Room
 * adapters built once in the constructor against the shared RoomDatabase. Fields map to columns in
 * a fixed order: uniqueKey to primaryKey, name to blackEmail, path to accountEmail and size to
 * dateLong. Each write runs in its own transaction, so a batch is stored or removed as a whole.
 * getItems applies the same mapping in reverse for one account.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.obralix.email2018.data.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class BlackContactDaoImpl implements ItemDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertIgnoreAdapter;
    private final EntityInsertionAdapter insertReplaceAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    public BlackContactDaoImpl(RoomDatabase database) {
        this.database = database;
        // The bind calls must follow the placeholder order of the column list in createQuery, or a
        // field lands in the wrong column. A missing string is bound with bindNull, so the column
        // stores SQL NULL.
        this.insertIgnoreAdapter = new EntityInsertionAdapter<Attachment>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Attachment entity) {
                if (entity.uniqueKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.uniqueKey);
                }
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.path);
                }
                // size is a primitive long, so dateLong is always bound and is never NULL.
                statement.bindLong(4, entity.size);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `BlackContact`(`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
            }
        };
        // The binding is the same as above, but OR REPLACE makes an insert whose primaryKey
        // already exists overwrite that row instead of being skipped.
        this.insertReplaceAdapter = new EntityInsertionAdapter<Attachment>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Attachment entity) {
                if (entity.uniqueKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.uniqueKey);
                }
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.path);
                }
                statement.bindLong(4, entity.size);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BlackContact`(`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
            }
        };
        // Only uniqueKey is bound, so the row to remove is chosen by primaryKey alone.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Attachment>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Attachment entity) {
                if (entity.uniqueKey == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.uniqueKey);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `BlackContact` WHERE `primaryKey` = ?";
            }
        };
    }

    @Override
    public List<Long> insertItems(List<Attachment> items) {
        database.beginTransaction();
        try {
            List<Long> ret = this.insertReplaceAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteItems(List<Attachment> items) {
        database.beginTransaction();
        try {
            int ret = 0 + this.deleteAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Attachment> getItems(String accountEmail) {
        // LIKE with no wildcard matches the whole value, but SQLite compares ASCII letters
        // case-insensitively, and a % or _ in accountEmail acts as a wildcard. A null argument
        // makes the condition NULL, so the result is an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BlackContact WHERE accountEmail LIKE ?", 1);
        if (accountEmail == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accountEmail);
        }
        Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are resolved once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is absent.
            final int _cursorIndexOfUniqueKey = _cursor.getColumnIndexOrThrow("primaryKey");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("blackEmail");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("dateLong");
            final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Attachment _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                // The constructor takes name, path and size; uniqueKey is filled afterwards from
                // primaryKey.
                _item = new Attachment(_tmpName,_tmpPath,_tmpSize);
                final String _tmpUniqueKey;
                _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
                _item.uniqueKey = _tmpUniqueKey;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

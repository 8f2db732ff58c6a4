/*
 * Keeps records of deleted emails in the EmailDelete table, using FolderInfo as the row type.
 * Fields map in a fixed order: folderId to emailDeleteID, name to emailId, remotePath to
 * accountEmail, type to apiFolder and lastModified to deleteTime. Inserts and the single-record
 * delete each run in their own transaction. getDeletedEmails reads one account's records oldest
 * first, using the same mapping in reverse.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obralix.email2018.data.model.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class EmailDeleteDaoImpl
        implements EmailDeleteDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement deleteByIdStatement;

    public EmailDeleteDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        // nullif(?, 0) binds a folderId of 0 as NULL instead of storing 0 as the key. Binds follow
        // the placeholder order of the column list, and a missing string is bound as SQL NULL.
        this.insertAdapter = new EntityInsertionAdapter<FolderInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, FolderInfo value) {
                stmt.bindLong(1, value.folderId);

                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.remotePath == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.remotePath);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                // lastModified is a primitive long, so deleteTime is always set; getDeletedEmails
                // orders by this column.
                stmt.bindLong(5, value.lastModified);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `EmailDelete`(`emailDeleteID`,`emailId`,`accountEmail`,`apiFolder`,`deleteTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        // A record is matched by folderId alone, which is the value stored in emailDeleteID.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FolderInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, FolderInfo value) {
                stmt.bindLong(1, value.folderId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `EmailDelete` WHERE `emailDeleteID` = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EmailDelete WHERE emailDeleteID = ? ";
                return _query;
            }
        };
    }

    @Override
    public long insertDeleteRecord(final FolderInfo action) {
        this.database.beginTransaction();
        try {
            long _result = this.insertAdapter.insertAndReturnId(action);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertDeleteRecords(final List<FolderInfo> items) {
        database.beginTransaction();
        try {
            List<Long> ret = insertAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteDeleteRecord(final FolderInfo item) {
        database.beginTransaction();
        try {
            int ret = 0 + this.deleteAdapter.handle(item);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FolderInfo> getDeletedEmails(String accountEmail) {
        // deleteTime ascending puts the oldest deletion first. LIKE ignores ASCII case and treats
        // % and _ as wildcards, and a null account returns an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM EmailDelete WHERE accountEmail LIKE ? ORDER BY deleteTime ASC ", 1);
        if (accountEmail == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accountEmail);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("emailDeleteID");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfApiFolderId = _cursor.getColumnIndexOrThrow("apiFolder");
            final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
            final List<FolderInfo> _result = new ArrayList<FolderInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Columns fill FolderInfo fields of other names: emailId goes into name,
                // accountEmail into remotePath and apiFolder into type.
                final FolderInfo _item = new FolderInfo();
                final int _tId;
                _tId = _cursor.getInt(_cursorIndexOfId);
                _item.folderId = _tId;
                final String _tEmailId;
                _tEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.name = _tEmailId;
                final String _tAccountEmail;
                _tAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.remotePath = _tAccountEmail;
                final String _tApiFolderId;
                _tApiFolderId = _cursor.getString(_cursorIndexOfApiFolderId);
                _item.type = _tApiFolderId;
                final long _tDeleteTime;
                _tDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                _item.lastModified = _tDeleteTime;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

}

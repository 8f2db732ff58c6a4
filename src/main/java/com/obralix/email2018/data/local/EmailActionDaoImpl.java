/*
 * Records rows of the EmailAction table using Label as the row type, with statements prepared in
 * the constructor against the shared RoomDatabase. Label fields map to columns in a fixed order:
 * labelId to emailActionID, labelName to emailId, color to action, isVisible to isRead, isSystem
 * to isFlagged, imapName to fromFolder, shortName to toFolder, updatedAt to createTime and
 * parentId to accountEmail. Each write runs in its own transaction. Both reads select by account
 * with LIKE: one returns full rows oldest first, the other only the emailId values for a toFolder.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obralix.email2018.data.model.Label;

import java.util.ArrayList;
import java.util.List;

public class EmailActionDaoImpl
        implements EmailActionDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement deleteByIdStatement;

    public EmailActionDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        // nullif(?, 0) binds a labelId of 0 as NULL rather than storing 0 as the key. A nonzero id
        // is kept, and OR REPLACE overwrites an existing row with that id.
        this.insertAdapter = new EntityInsertionAdapter<Label>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Label value) {
                stmt.bindLong(1, value.labelId);
                if (value.labelName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.labelName);
                }
                stmt.bindLong(3, value.color);
                // Booleans are stored as 1 or 0; getActions reads any nonzero value back as true.
                stmt.bindLong(4, value.isVisible ? 1 : 0);
                stmt.bindLong(5, value.isSystem ? 1 : 0);
                if (value.imapName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imapName);
                }
                if (value.shortName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.shortName);
                }
                // updatedAt fills createTime, the column that getActions sorts by.
                stmt.bindLong(8, value.updatedAt);
                if (value.parentId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.parentId);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `EmailAction`(`emailActionID`,`emailId`,`action`,`isRead`,`isFlagged`,`fromFolder`,`toFolder`,`createTime`,`accountEmail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        // The row is matched only by labelId against emailActionID.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Label>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Label value) {
                stmt.bindLong(1, value.labelId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `EmailAction` WHERE `emailActionID` = ?";
            }
        };
        // This is a reusable compiled DELETE. Every acquire must be paired with a release so the
        // statement returns to its pool.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EmailAction WHERE emailActionID = ? ";
                return _query;
            }
        };
    }

    @Override
    public long insertAction(final Label action) {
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
    public List<Long> insertActions(final List<Label> actions) {
        database.beginTransaction();
        try {
            List<Long> ret = insertAdapter.insertAndReturnIdsList(actions);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteActionById(final int id) {
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public List<Label> getActions(String accountEmail) {
        // Sorting by createTime ascending yields the oldest action first. LIKE matches ASCII
        // case-insensitively, and a null account matches no rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM EmailAction WHERE accountEmail LIKE ? ORDER BY createTime ASC", 1);
        if (accountEmail == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accountEmail);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column names differ from Label field names, so these lookups and the assignments
            // below carry the column-to-field mapping.
            final int _cursorIndexOfLabelId = _cursor.getColumnIndexOrThrow("emailActionID");
            final int _cursorIndexOfActionLabel = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("action");
            final int _cursorIndexOfVisible = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfSystem = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfImapName = _cursor.getColumnIndexOrThrow("fromFolder");
            final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("toFolder");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("accountEmail");
            final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Label _item;
                _item = new Label();
                final int _tmpLabelId;
                _tmpLabelId = _cursor.getInt(_cursorIndexOfLabelId);
                _item.labelId = _tmpLabelId;
                final String _tmpActionLabel;
                _tmpActionLabel = _cursor.getString(_cursorIndexOfActionLabel);
                _item.labelName = _tmpActionLabel;
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.color = _tmpColor;
                final boolean _tmpVisible;
                // A stored 0 becomes false; any other value, such as 1, becomes true.
                _tmpVisible = _cursor.getInt(_cursorIndexOfVisible) != 0;
                _item.isVisible = _tmpVisible;
                final boolean _tmpSystem;
                _tmpSystem = _cursor.getInt(_cursorIndexOfSystem) != 0;
                _item.isSystem = _tmpSystem;
                final String _tmpImapName;
                _tmpImapName = _cursor.getString(_cursorIndexOfImapName);
                _item.imapName = _tmpImapName;
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.shortName = _tmpShortName;
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.updatedAt = _tmpUpdatedAt;
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                _item.parentId = _tmpParentId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getEmailIdsByAccountAndFolder(String accStr, String folder) {
        // Account and folder are both matched with LIKE, so each ignores ASCII case and treats %
        // and _ as wildcards. If either argument is null, nothing matches.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT emailId FROM EmailAction WHERE accountEmail LIKE ? AND toFolder LIKE ?", 2);
        if (accStr == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, accStr);
        }
        if (folder == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, folder);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // The SELECT names a single column, so emailId is always at index 0.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

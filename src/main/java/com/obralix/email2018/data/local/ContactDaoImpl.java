/*
 * Persists Contact objects in the Contact table and reads them all back, using one insert adapter
 * built in the constructor against the shared RoomDatabase. address goes to the email column and
 * displayName to name, and getAllContacts maps the columns back the same way.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.obralix.email2018.data.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactDaoImpl implements ContactDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;

    public ContactDaoImpl(RoomDatabase database) {
        this.database = database;
        // Because of OR REPLACE, a contact whose key collides with an existing row replaces that
        // row. Binds follow the (email, name) placeholder order, and a null string is bound as SQL
        // NULL.
        this.insertAdapter = new EntityInsertionAdapter<Contact>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Contact entity) {
                if (entity.address == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.address);
                }
                if (entity.displayName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.displayName);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Contact`(`email`,`name`) VALUES (?,?)";
            }
        };
    }

    @Override
    public List<Long> insertContacts(List<Contact> contacts) {
        database.beginTransaction();
        try {
            List<Long> ret = insertAdapter.insertAndReturnIdsList(contacts);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Contact> getAllContacts() {
        // With no filter and no ORDER BY, every row is returned in whatever order SQLite yields.
        // An empty table gives an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Contact", 0);
        Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("name");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                // Contact is built from the address alone; displayName is set afterwards and may
                // be null.
                _item = new Contact(_tmpAddress);
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                _item.displayName = _tmpDisplayName;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

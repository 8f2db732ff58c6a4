/*
 * Keeps one signature text per account in the Signature table, using Credentials objects as the
 * row carrier. The username field fills accountEmail and the password field fills signature. The
 * constructor prepares two insert adapters, a delete adapter, an update adapter and a shared
 * update-signature statement on one RoomDatabase. insert runs the REPLACE insert in a transaction
 * and returns the new row id.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.obralix.email2018.data.model.Credentials;

public class SignatureDaoImpl implements SignatureDao {
    private final RoomDatabase __db;
    /**
     * Used by insert. INSERT OR REPLACE overwrites a row that conflicts on a unique constraint, so
     * saving a signature again for the same account replaces it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCredentials;
    /**
     * Same binding as the adapter above, but INSERT OR ABORT raises an error on a conflict instead
     * of overwriting.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCredentials_1;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCredentials;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCredentials;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSignatureQuery;

    public SignatureDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCredentials = new EntityInsertionAdapter<Credentials>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Signature`(`accountEmail`,`signature`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Credentials value) {
                // Parameter 1 is the accountEmail column and parameter 2 is the signature column.
                // Nulls are bound as SQL NULL because bindString does not accept null.
                if (value.username == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.username);
                }
                if (value.password == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.password);
                }
            }
        };
        this.__insertionAdapterOfCredentials_1 = new EntityInsertionAdapter<Credentials>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Signature`(`accountEmail`,`signature`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Credentials value) {
                if (value.username == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.username);
                }
                if (value.password == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.password);
                }
            }
        };

        this.__deletionAdapterOfCredentials = new EntityDeletionOrUpdateAdapter<Credentials>(__db) {
            @Override
            public String createQuery() {
                // A null username binds NULL, and `accountEmail = NULL` matches no row, so nothing
                // is deleted.
                return "DELETE FROM `Signature` WHERE `accountEmail` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Credentials value) {
                if (value.username == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.username);
                }
            }
        };
        this.__updateAdapterOfCredentials = new EntityDeletionOrUpdateAdapter<Credentials>(__db) {
            @Override
            public String createQuery() {
                // The third parameter repeats username for the WHERE clause. The row is therefore
                // found by the same value that SET writes back, and its accountEmail stays as it
                // was.
                return "UPDATE OR ABORT `Signature` SET `accountEmail` = ?,`signature` = ? WHERE `accountEmail` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Credentials value) {
                if (value.username == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.username);
                }
                if (value.password == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.password);
                }
                if (value.username == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.username);
                }
            }
        };
        // SharedSQLiteStatement compiles this UPDATE once and hands the same statement out for
        // reuse. It takes two parameters: the new signature first, then the account email that
        // selects the row.
        this.__preparedStmtOfUpdateSignatureQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Signature SET signature = ? WHERE accountEmail = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(Credentials signature) {
        // setTransactionSuccessful is reached only if the insert returns. A thrown exception skips
        // it, and endTransaction then rolls the insert back.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfCredentials.insertAndReturnId(signature);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}

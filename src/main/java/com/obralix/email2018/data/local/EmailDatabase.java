/*
 * Holds one process-wide Room database and hands out the DAO objects that every table read and
 * write goes through. Callers reach the database only through getInstance and then ask it for a
 * DAO.
 */
package com.obralix.email2018.data.local;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.obralix.email2018.BaseApplication;

/**
 * The app's Room database (tables Email, Account, Signature, Contact, BlackContact, EmailAction,
 * EmailDelete). The implementation is EmailDatabase_Impl, written out by hand like the DAO
 * classes, which Room loads by name.
 */
public abstract class EmailDatabase extends RoomDatabase {
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static EmailDatabase instance;

    /**
     * synchronized so that two threads calling at once cannot build two databases over the same
     * file. Because of fallbackToDestructiveMigration, opening a file whose schema version differs
     * from the expected one drops and recreates every table instead of failing, so stored mail is
     * lost.
     */
    public static synchronized EmailDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(BaseApplication.getAppContext(), EmailDatabase.class, "email_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract EmailDao emailDao();

    public abstract AccountDao accountDao();

    public abstract SignatureDao getSignatureDao();

    public abstract ContactDao contactDao();

    /** Blocked senders (BlackContact). */
    public abstract ItemDao attachmentDao();

    /** Pending server actions (EmailAction); the same DAO as folderNameDao. */
    public abstract EmailActionDao pendingActionDao();

    public abstract EmailActionDao folderNameDao();

    /** Pending server deletes (EmailDelete). */
    public abstract EmailDeleteDao pendingDeleteDao();
}

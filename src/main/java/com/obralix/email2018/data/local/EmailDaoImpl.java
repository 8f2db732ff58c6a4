/*
 * Implements EmailDao on a Room database for the Email table. Writes go through two insert
 * adapters, a keyed delete adapter, a keyed update adapter and seven shared statements, each
 * wrapped in its own transaction. Reads either return lists built from a cursor or return LiveData
 * that reruns its query whenever the Email table changes. All writers and readers share one fixed
 * column-to-field pairing and the same JSON converters for list columns, and single-row operations
 * find a row by emailId plus folderName, which holds labelKey. Full-row readers fill every field,
 * while loadEmails and several observe methods select 16 columns and leave the rest unset.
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
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Both suppressions cover the whole class. The adapter fields are declared as raw
 * EntityInsertionAdapter and EntityDeletionOrUpdateAdapter types, so calls such as
 * insertAndReturnId(email) and handleMultiple(Emails) are not checked against Email at compile
 * time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class EmailDaoImpl implements EmailDao {

  // A single handle is shared by every adapter, prepared statement and query in this class.
  private final RoomDatabase __db;

  // This adapter writes with INSERT OR REPLACE: a new row that collides with a stored one on a
  // uniqueness constraint replaces it.
  private final EntityInsertionAdapter __insertionAdapterOfEmail;

  // This is identical to the adapter above except for the conflict clause, INSERT OR IGNORE, which
  // leaves a colliding stored row untouched.
  private final EntityInsertionAdapter __insertionAdapterOfEmail_1;

  // Deletion matches on the pair emailId and folderName. Both messageId and labelKey must carry
  // the stored values for a row to be found.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmail;

  // The update writes all 22 columns and locates the row by the same two-column key as the
  // deletion adapter.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEmail;

  // Used only by updateBodySnippet. Like the other shared statements below, its SQL comes from
  // createQuery() and it is handed out by acquire(). Every method that takes one gives it back
  // with release() in a finally block, so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBodySnippet;

  // Used only by deleteAllEmailInFolder. It needs both the account and the folder, so it never
  // touches rows of other accounts that share the folder name.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEmailInFolder;

  // Used only by deleteEmailsByAccount; its one argument is the account email.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmailsByAccount;

  // Used only by deleteSearchResults. It takes no arguments, so nothing is bound before it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEmails;

  // Used only by deleteById. Unlike the deletion adapter, it matches on emailId alone and ignores
  // folderName.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Used only by updateReadFlags, which changes the two flag columns of one keyed row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReadFlags;

  // Used only by updateEmailDetails, which rewrites the attachment flag and both attachment lists
  // of one keyed row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmailDetails;

  // All SQL is fixed in this constructor. Each adapter and prepared statement is built once per
  // DAO and reused by every call that follows.
  public EmailDaoImpl(RoomDatabase __db) {
    // The same handle is passed to every adapter below, and it is kept for transactions, cursor
    // queries and the invalidation tracker used by the LiveData methods.
    this.__db = __db;
    // Only insert and insertEmails use this adapter. For each Email it calls bind() on the INSERT
    // OR REPLACE statement and runs it, so every field of the object reaches the table, including
    // values the caller never set.
    this.__insertionAdapterOfEmail = new EntityInsertionAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // There are 22 columns and 22 placeholders. The column order fixes bind positions 1 to 22
        // in the method below, so inserting a column in the middle shifts every later position.
        return "INSERT OR REPLACE INTO `Email`(`emailId`,`isUnRead`,`isFlagged`,`isContainAttachment`,`dateLong`,`snippet`,`subject`,`accountEmail`,`body`,`date`,`fromAddress`,`fromName`,`snoozedTime`,`folderName`,`type`,`toAddress`,`ccAddress`,`bccAddress`,`attachFiles`,`inlineFiles`,`emailServerId`,`syncWithServerState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind positions follow the column list in createQuery() one to one, and several fields land in
      // columns with a different name: labelKey to folderName, threadId to
      // emailServerId and flags to syncWithServerState. Every reader in this class undoes the same
      // pairing, so a change to one position has to be made in all three bind methods and in every
      // cursor reader.
      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        // messageId fills emailId, one half of the key that the deletion and update adapters and
        // every single-row statement search on. A null id is stored as NULL, and because = never
        // matches NULL, a row stored that way cannot later be found, updated or deleted by those
        // statements.
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        // Booleans are stored as 1 or 0. Readers turn any non-zero value back into true.
        stmt.bindLong(2, value.isUnread ? 1 : 0);
        // isStarred goes to isFlagged and hasAttachments to isContainAttachment.
        // observeFlaggedEmails and observeEmailsWithAttachments select rows where these columns
        // are 1, which is how true is written here.
        stmt.bindLong(3, value.isStarred ? 1 : 0);
        stmt.bindLong(4, value.hasAttachments ? 1 : 0);
        // timestamp lands in dateLong, the column every list query sorts on, newest first.
        stmt.bindLong(5, value.timestamp);
        // snippet is stored as given. Later, only updateBodySnippet changes it without rewriting
        // the whole row.
        if (value.snippet == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.snippet);
        }
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        // accountEmail is the column the list queries filter with LIKE and the account deletes
        // filter with =. A row written with a null accountEmail matches neither, because comparing
        // NULL with LIKE or = is never true, so it appears in no account's lists.
        if (value.accountEmail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.accountEmail);
        }
        // body is written here in full, but loadEmails and the observe list queries leave it out
        // of their SELECT, so only the full-row readers return it.
        if (value.body == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.body);
        }
        // date is kept as text beside the numeric dateLong at position 5. No query in this class
        // sorts or filters on date.
        if (value.date == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.date);
        }
        // fromAddress and fromName get their own columns at 11 and 12 and are part of every
        // projection, so a folder list carries the sender without loading the body.
        if (value.fromAddress == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fromAddress);
        }
        if (value.fromName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fromName);
        }
        // snoozedTime is a primitive long, so it is always bound as a number, 0 included, and
        // never as NULL. Nothing in this class filters on it; readers only copy it back.
        stmt.bindLong(13, value.snoozedTime);
        // labelKey goes into the folderName column. That column is half of the key for deletion,
        // update and every single-row statement, so labelKey must be set before a row can be found
        // again.
        if (value.labelKey == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.labelKey);
        }
        // type is stored in the type column. The list queries keep only type = 1, and
        // deleteSearchResults removes type = 2.
        stmt.bindLong(15, value.type);
        final String _tmp;
        // The converter's result is stored as it is, including null. Readers pass the stored text
        // back through StringListConverter.fromString, so the two must keep agreeing on the
        // format.
        _tmp = StringListConverter.fromList(value.toList);
        // The null branch is taken only when StringListConverter.fromList itself returns null.
        // Whether an empty or null list leaves NULL or text in the column depends on that
        // converter.
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        final String _tmp_1;
        // cc and bcc each have their own column, 17 and 18, encoded with the same converter as the
        // to list at 16.
        _tmp_1 = StringListConverter.fromList(value.ccList);
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringListConverter.fromList(value.bccList);
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3;
        // Attachment lists use AttachmentListConverter in both directions. updateEmailDetails
        // writes through the same converter, so rows written either way read back alike.
        _tmp_3 = AttachmentListConverter.fromList(value.attachments);
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4;
        // Inline attachments use the same converter as the regular ones but their own column,
        // inlineFiles, so the two lists stay apart when read back.
        _tmp_4 = AttachmentListConverter.fromList(value.inlineAttachments);
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        // threadId goes into emailServerId, the column that getEmailsByFolderSync and
        // getFlaggedEmails split on: null or empty versus set.
        if (value.threadId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.threadId);
        }
        // flags goes into syncWithServerState, which both of those queries compare to 1.
        stmt.bindLong(22, value.flags);
      }
    };
    this.__insertionAdapterOfEmail_1 = new EntityInsertionAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // Same 22 columns in the same order as the REPLACE adapter, so the bind method below must
        // stay identical to the one above.
        return "INSERT OR IGNORE INTO `Email`(`emailId`,`isUnRead`,`isFlagged`,`isContainAttachment`,`dateLong`,`snippet`,`subject`,`accountEmail`,`body`,`date`,`fromAddress`,`fromName`,`snoozedTime`,`folderName`,`type`,`toAddress`,`ccAddress`,`bccAddress`,`attachFiles`,`inlineFiles`,`emailServerId`,`syncWithServerState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // This must stay position-for-position the same as the REPLACE adapter's bind method. A
      // change made to only one of them stores fields in different columns depending on the insert
      // path.
      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        // With OR IGNORE, a colliding stored row keeps all 22 of its columns, and none of the
        // values bound below reach it.
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        stmt.bindLong(2, value.isUnread ? 1 : 0);
        stmt.bindLong(3, value.isStarred ? 1 : 0);
        stmt.bindLong(4, value.hasAttachments ? 1 : 0);
        stmt.bindLong(5, value.timestamp);
        if (value.snippet == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.snippet);
        }
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        if (value.accountEmail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.accountEmail);
        }
        if (value.body == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.body);
        }
        if (value.date == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.date);
        }
        if (value.fromAddress == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fromAddress);
        }
        if (value.fromName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fromName);
        }
        stmt.bindLong(13, value.snoozedTime);
        if (value.labelKey == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.labelKey);
        }
        stmt.bindLong(15, value.type);
        final String _tmp;
        _tmp = StringListConverter.fromList(value.toList);
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringListConverter.fromList(value.ccList);
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringListConverter.fromList(value.bccList);
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = AttachmentListConverter.fromList(value.attachments);
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = AttachmentListConverter.fromList(value.inlineAttachments);
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        if (value.threadId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.threadId);
        }
        stmt.bindLong(22, value.flags);
      }
    };
    this.__deletionAdapterOfEmail = new EntityDeletionOrUpdateAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // Both key columns must match; a row with the right emailId in another folder is left
        // alone.
        return "DELETE FROM `Email` WHERE `emailId` = ? AND `folderName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        // messageId and labelKey are bound here, the same fields the insert adapters put into
        // emailId and folderName.
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        // labelKey is what the insert adapters stored in folderName. Every reader in this class
        // fills labelKey from folderName, so an Email they return carries a key that matches its
        // own row.
        if (value.labelKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.labelKey);
        }
      }
    };
    this.__updateAdapterOfEmail = new EntityDeletionOrUpdateAdapter<Email>(__db) {
      @Override
      public String createQuery() {
        // The WHERE key is bound at 23 and 24 from the same fields bound at 1 and 14. The SET
        // therefore writes emailId and folderName back with the values they already hold. An
        // object can only update the row whose key it already carries; if messageId or labelKey is
        // changed first, the update matches no row instead of moving the old one. OR ABORT makes a
        // constraint conflict fail this statement rather than replace or skip a row.
        return "UPDATE OR ABORT `Email` SET `emailId` = ?,`isUnRead` = ?,`isFlagged` = ?,`isContainAttachment` = ?,`dateLong` = ?,`snippet` = ?,`subject` = ?,`accountEmail` = ?,`body` = ?,`date` = ?,`fromAddress` = ?,`fromName` = ?,`snoozedTime` = ?,`folderName` = ?,`type` = ?,`toAddress` = ?,`ccAddress` = ?,`bccAddress` = ?,`attachFiles` = ?,`inlineFiles` = ?,`emailServerId` = ?,`syncWithServerState` = ? WHERE `emailId` = ? AND `folderName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Email value) {
        // Positions 1 to 22 repeat the insert adapters' bind exactly. Every field of the object is
        // written back by an update, including fields the caller never loaded.
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        stmt.bindLong(2, value.isUnread ? 1 : 0);
        stmt.bindLong(3, value.isStarred ? 1 : 0);
        stmt.bindLong(4, value.hasAttachments ? 1 : 0);
        stmt.bindLong(5, value.timestamp);
        if (value.snippet == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.snippet);
        }
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        if (value.accountEmail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.accountEmail);
        }
        if (value.body == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.body);
        }
        if (value.date == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.date);
        }
        if (value.fromAddress == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fromAddress);
        }
        if (value.fromName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fromName);
        }
        stmt.bindLong(13, value.snoozedTime);
        if (value.labelKey == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.labelKey);
        }
        stmt.bindLong(15, value.type);
        final String _tmp;
        _tmp = StringListConverter.fromList(value.toList);
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringListConverter.fromList(value.ccList);
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringListConverter.fromList(value.bccList);
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = AttachmentListConverter.fromList(value.attachments);
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = AttachmentListConverter.fromList(value.inlineAttachments);
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        if (value.threadId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.threadId);
        }
        stmt.bindLong(22, value.flags);
        // Positions 23 and 24 feed the WHERE clause. They must stay the same two fields as
        // positions 1 and 14, in this order, or updates start hitting rows other than the object's
        // own.
        if (value.messageId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.messageId);
        }
        if (value.labelKey == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.labelKey);
        }
      }
    };
    // The WHERE clause uses the same two columns as the update adapter, so an Email's messageId
    // and labelKey are the values to pass as emailId and folderName.
    this.__preparedStmtOfUpdateBodySnippet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only body and snippet change. The row is found by emailId and folderName together.
        final String _query = "UPDATE Email SET body = ? , snippet = ? WHERE emailId = ? AND folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEmailInFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No type condition is present. Example: deleting the INBOX of an account removes that
        // account's INBOX rows of every type, type 2 included.
        final String _query = "DELETE FROM Email WHERE accountEmail = ? AND folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEmailsByAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Email WHERE accountEmail = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEmails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The literal 2 is compared against the type column, which holds Email.type.
        final String _query = "DELETE FROM Email WHERE type = 2";
        return _query;
      }
    };
    // emailId is the only condition, so every copy of a message stored under different folderName
    // values is deleted at once.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Email WHERE emailId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // isFlagged takes placeholder 1 and isUnRead takes 2; the method binding them follows this
        // order.
        final String _query = "UPDATE Email SET isFlagged = ? , isUnRead = ? WHERE emailId = ? AND folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmailDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three columns change, located by the same emailId and folderName key as the other
        // single-row updates.
        final String _query = "UPDATE Email SET isContainAttachment = ? , attachFiles = ?, inlineFiles = ? WHERE emailId = ? AND folderName = ?";
        return _query;
      }
    };
  }

  // insertAndReturnId returns the SQLite rowid of the written row. Under OR REPLACE a collision
  // removes the old row and inserts a new one. The returned id can therefore differ from the one
  // the replaced row had, and fields the object holds as null overwrite the stored values.
  @Override
  public long insert(Email email) {
    // beginTransaction() comes before the try, so endTransaction() in the finally block runs only
    // for a transaction that actually started.
    __db.beginTransaction();
    try {
      // The adapter call and setTransactionSuccessful() both sit inside the try, and
      // endTransaction() sits in the finally. setTransactionSuccessful() is reached only when the
      // insert returns, while endTransaction() runs on every path, including an exception. Keep
      // setTransactionSuccessful() as the last step before return.
      long _result = __insertionAdapterOfEmail.insertAndReturnId(email);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes through one beginTransaction()/endTransaction() bracket.
  // setTransactionSuccessful() is reached only after every element has passed, so an exception
  // from any element skips it for the whole batch.
  @Override
  public List<Long> insertEmails(List<Email> Email) {
    __db.beginTransaction();
    try {
      // Example: for ten emails where the seventh throws, the six already written are rolled back
      // along with the rest. No id list is returned, and the exception reaches the caller.
      List<Long> _result = __insertionAdapterOfEmail.insertAndReturnIdsList(Email);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Each element is matched on messageId and labelKey. An element whose labelKey differs from its
  // stored folderName value matches nothing and contributes nothing to the total.
  @Override
  public int deleteEmails(List<Email> Emails) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the keyed DELETE once per element and adds up the rows each one
      // removed. Example: three elements matching 1, 0 and 1 rows give 2.
      _total += __deletionAdapterOfEmail.handleMultiple(Emails);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // The update writes all 22 columns from the object, not only the changed ones. Items from
  // loadEmails or an observe list query never read body, cc, bcc, attachments or threadId, so
  // passing them here overwrites those stored columns with whatever the object holds. Pass full
  // rows, such as those from getEmails or getEmailByIdAndFolder.
  @Override
  public int update(Email email) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The result is the number of rows the keyed UPDATE changed, 0 when none carries the pair.
      // An OR ABORT conflict throws instead: the transaction is not marked successful, and the row
      // stays as it was.
      _total += __updateAdapterOfEmail.handle(email);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // The total is whatever the update adapter reports for the list. An element whose key fields no
  // longer match a stored row contributes nothing.
  @Override
  public int updateAll(List<Email> Emails) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // A conflict on any element throws out of handleMultiple before setTransactionSuccessful(),
      // so updates already applied to earlier elements are rolled back too.
      _total += __updateAdapterOfEmail.handleMultiple(Emails);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // The parameters arrive as (emailId, folderName, body, snippet), but they are bound as body,
  // snippet, emailId, folderName, following the placeholder order of the SQL. The body column is
  // the one readers load into Email.body, and snippet is the one they load into Email.snippet.
  @Override
  public int updateBodySnippet(String emailId, String folderName, String body, String snippet) {
    // The statement is taken before beginTransaction() and handed back in the finally block after
    // endTransaction(). Keep the hand-back last so it follows endTransaction() on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBodySnippet.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null body or snippet goes through the one-argument call, like the null handling in the
      // adapters.
      if (body == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, body);
      }
      // Each position is set explicitly rather than incremented, so the binding order is fixed by
      // these assignments, not by the loop-free flow.
      _argIndex = 2;
      if (snippet == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, snippet);
      }
      _argIndex = 3;
      if (emailId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emailId);
      }
      _argIndex = 4;
      // folderName is compared with =, so it must equal the stored value exactly, which is the
      // labelKey of the Email that was written.
      if (folderName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, folderName);
      }
      // The count is 0 when no row has this emailId in this folder. The method never inserts, so
      // the row must already exist.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBodySnippet.release(_stmt);
    }
  }

  @Override
  public int deleteAllEmailInFolder(String folderName, String accountEmail) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEmailInFolder.acquire();
    __db.beginTransaction();
    try {
      // The signature takes folderName first, but the SQL puts accountEmail first, so accountEmail
      // is bound at position 1 and folderName at 2.
      int _argIndex = 1;
      if (accountEmail == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountEmail);
      }
      _argIndex = 2;
      if (folderName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, folderName);
      }
      // Returns how many rows were removed, 0 for an unknown account or folder.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEmailInFolder.release(_stmt);
    }
  }

  // Every row of the account goes, across all folders and types. The account is compared with =,
  // not LIKE, so letter case must match exactly.
  @Override
  public int deleteEmailsByAccount(String accountEmail) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmailsByAccount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (accountEmail == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountEmail);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEmailsByAccount.release(_stmt);
    }
  }

  // Only rows whose type column is 2 are removed; rows of any other type stay. The type column is
  // the one read into Email.type.
  @Override
  public void deleteSearchResults() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEmails.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is ignored and the method returns nothing, so a caller cannot tell
      // how many rows went.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEmails.release(_stmt);
    }
  }

  @Override
  public int deleteById(String messageId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null messageId binds NULL, and emailId = NULL is never true, so the call deletes nothing
      // and returns 0.
      if (messageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageId);
      }
      // The count can exceed 1, one for each folder the id is stored under; 0 means no row had
      // this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // isFlagged and isUnRead are bound as 1 or 0 at positions 1 and 2, in the SQL's own order.
  // isUnRead is the column readers load into Email.isUnread, and isFlagged is the one they load into
  // isStarred.
  @Override
  public int updateReadFlags(boolean isFlagged, boolean isUnRead, String messageId,
      String folderName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadFlags.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Example: marking a starred message as read passes isFlagged true and isUnRead false, which
      // binds 1 at position 1 and 0 at position 2. Both columns are written on every call, so a
      // caller changing one flag must pass the current value of the other.
      _stmt.bindLong(_argIndex, isFlagged ? 1 : 0);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, isUnRead ? 1 : 0);
      _argIndex = 3;
      // A null messageId or folderName binds NULL, which never satisfies =, so no row changes and
      // 0 is returned.
      if (messageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageId);
      }
      _argIndex = 4;
      if (folderName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, folderName);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadFlags.release(_stmt);
    }
  }

  // Both lists pass through AttachmentListConverter.fromList, as in the insert adapters. Rows
  // changed here therefore read back through AttachmentListConverter.fromString the same way as
  // inserted rows.
  @Override
  public int updateEmailDetails(boolean hasAttachments, List<FileAttachment> attachments,
      List<FileAttachment> inlineAttachments, String messageId, String folderName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmailDetails.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // hasAttachments is written as given and is not derived from the lists. A caller can store
      // true with empty lists, or false with attachments.
      _stmt.bindLong(_argIndex, hasAttachments ? 1 : 0);
      _argIndex = 2;
      final String _tmp;
      // Whatever the converter returns is stored as-is, including null through the one-argument
      // call.
      _tmp = AttachmentListConverter.fromList(attachments);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 3;
      final String _tmp_1;
      _tmp_1 = AttachmentListConverter.fromList(inlineAttachments);
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp_1);
      }
      _argIndex = 4;
      // Positions 4 and 5 are the key pair: the values an Email carries in messageId and labelKey.
      if (messageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageId);
      }
      _argIndex = 5;
      if (folderName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, folderName);
      }
      // Only the three listed columns change; body, addresses and the read and star flags keep
      // their stored values. Returns 0 when the key pair matches no row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmailDetails.release(_stmt);
    }
  }

  @Override
  public List<Email> getEmails(String accountEmail, String folder) {
    // LIKE without ESCAPE treats % and _ in the bound values as wildcards and ignores ASCII letter
    // case, so "inbox" also matches "INBOX". Only rows with type = 1 are returned, which readers
    // load into Email.type. Order is newest dateLong first, and dateLong is the timestamp field.
    final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
    // acquire() takes a pooled query object sized for two arguments. The finally block below gives
    // it back with release() after the cursor is closed, so it is not used once this method
    // returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null accountEmail is bound as NULL, and LIKE NULL is never true, so the result is an empty
    // list rather than every account's mail. The same holds for a null folder.
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    // The query runs synchronously on the calling thread and outside any transaction, so the list
    // reflects what was committed at that moment.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Index variables are not named after the column they read. For
      // example, _cursorIndexOfSubject reads snippet and _cursorIndexOfFolderName reads
      // fromAddress. getColumnIndexOrThrow throws IllegalArgumentException if a name is absent, so
      // every column named here must exist in the table.
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
      final int _cursorIndexOfLabelKey = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcList = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccList = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndexOrThrow("inlineFiles");
      final int _cursorIndexOfThreadId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
      // The list is sized to the row count up front. No rows gives an empty list, never null.
      final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Email _item;
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        // emailId goes through the constructor, and every other field is assigned afterwards from
        // its column, so a NULL text column leaves the field null whatever the constructor set.
        _item = new Email(_tmpMessageId);
        final boolean _tmpIsRead;
        // Any non-zero value reads as true, so the 1 written by the adapters round-trips to true
        // and a stray 2 would too.
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        // The isUnRead column goes into isUnread unchanged; no value is inverted between column
        // and field.
        _item.isUnread = _tmpIsRead;
        final boolean _tmpIsStarred;
        _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
        _item.isStarred = _tmpIsStarred;
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        _item.hasAttachments = _tmpHasAttachments;
        final long _tmpTimestamp;
        // dateLong is copied into timestamp, the value the ORDER BY above sorted on, so the list
        // order matches the items' timestamps.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.snippet = _tmpSubject;
        final String _tmpPreview;
        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
        _item.subject = _tmpPreview;
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item.accountEmail = _tmpSender;
        final String _tmpTo;
        // The body column fills the body field, mirroring bind position 9 in the adapters.
        _tmpTo = _cursor.getString(_cursorIndexOfBody);
        _item.body = _tmpTo;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        // The date text is copied as stored; it is not parsed or compared with dateLong.
        _item.date = _tmpUid;
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        _item.fromAddress = _tmpFolderName;
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        _item.fromName = _tmpCc;
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.snoozedTime = _tmpSizeBytes;
        final String _tmpLabelKey;
        // The folderName column fills labelKey, mirroring bind position 14.
        _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
        _item.labelKey = _tmpLabelKey;
        final int _tmpThreadCount;
        // Because of the WHERE filter, every item here has type 1.
        _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
        _item.type = _tmpThreadCount;
        final ArrayList<Contact> _tmpToList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfToList);
        // Three address lists and two attachment lists are decoded for every row, which costs more
        // per row than loadEmails.
        _tmpToList = StringListConverter.fromString(_tmp);
        _item.toList = _tmpToList;
        final ArrayList<Contact> _tmpCcList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
        _tmpCcList = StringListConverter.fromString(_tmp_1);
        _item.ccList = _tmpCcList;
        final ArrayList<Contact> _tmpBccList;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
        _tmpBccList = StringListConverter.fromString(_tmp_2);
        _item.bccList = _tmpBccList;
        final ArrayList<FileAttachment> _tmpAttachments;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
        // fromString turns NULL or empty text into a new empty list. attachments and
        // inlineAttachments on these items are therefore empty lists rather than null, unless the
        // stored text is the JSON literal null.
        _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
        _item.attachments = _tmpAttachments;
        final ArrayList<FileAttachment> _tmpInlineAttachments;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
        _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
        _item.inlineAttachments = _tmpInlineAttachments;
        final String _tmpThreadId;
        _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        // threadId comes from emailServerId. Items in this list may have it null or set, since
        // getEmails puts no condition on that column.
        _item.threadId = _tmpThreadId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item.flags = _tmpFlags;
        _result.add(_item);
      }
      // Example: rows with dateLong 300, 100 and 200 come back as 300, 200, 100. Rows with equal
      // dateLong have no fixed order among themselves.
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  // Only 16 columns are selected. Fields whose columns are left out (to, ccList, bccList,
  // attachments, inlineAttachments and threadId) are never assigned here. Callers of this list
  // must not read them as stored values.
  @Override
  public List<Email> loadEmails(String accountEmail, String folder) {
    // The projection leaves out body, ccAddress, bccAddress, attachFiles, inlineFiles and
    // emailServerId, so those text columns are not read from disk when a folder list is built.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    // Arguments are matched with LIKE exactly as in getEmails, so the two methods return the same
    // rows in the same order and differ only in how much of each row is loaded.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each name looked up here must appear in the SELECT list above. Dropping one from the SQL
      // makes getColumnIndexOrThrow throw on every call, even when the table still has the column.
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
      // The variable order follows the SELECT list, but the names are still matched by column
      // name, so reordering the projection does not change which field gets which value.
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
      // Same type = 1 filter and dateLong ordering as getEmailsByFolder, with a narrower
      // projection.
      final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Email _item;
        final String _tmpMessageId;
        // messageId and labelKey are both filled, so these items can be passed to the keyed delete
        // and to the flag and body updates.
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _item = new Email(_tmpMessageId);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _item.isUnread = _tmpIsRead;
        final boolean _tmpIsStarred;
        _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
        _item.isStarred = _tmpIsStarred;
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        _item.hasAttachments = _tmpHasAttachments;
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        // Here the folderName column fills labelKey, and below the fromAddress column fills fromAddress. This
        // is the same pairing as the full-row readers, under the variable names _tmpFolderName and
        // _tmpFolderName_1.
        _item.labelKey = _tmpFolderName;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.date = _tmpUid;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.snippet = _tmpSubject;
        final String _tmpPreview;
        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
        _item.subject = _tmpPreview;
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item.accountEmail = _tmpSender;
        final String _tmpFolderName_1;
        _tmpFolderName_1 = _cursor.getString(_cursorIndexOfTo);
        _item.fromAddress = _tmpFolderName_1;
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        _item.fromName = _tmpCc;
        final ArrayList<Contact> _tmpToList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfToList);
        // toAddress is the only list column in the projection, so one converter call runs per row
        // here instead of five.
        _tmpToList = StringListConverter.fromString(_tmp);
        _item.toList = _tmpToList;
        final int _tmpThreadCount;
        _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
        _item.type = _tmpThreadCount;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item.flags = _tmpFlags;
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.snoozedTime = _tmpSizeBytes;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Both keys are compared with =, not LIKE. Wildcard characters match only themselves and letter
  // case must agree. emailId is matched against emailId and folderName against the folderName
  // column, which holds labelKey.
  @Override
  public Email getEmailByIdAndFolder(String emailId, String folderName) {
    // Arguments are meant to come from a stored row: emailId from messageId and folderName from
    // labelKey. Example: for a message stored under folders "INBOX" and "Archive", passing
    // "Archive" returns the Archive copy only, and passing null returns nothing, since = NULL
    // never holds.
    final String _sql = "SELECT * FROM Email  WHERE emailId = ? AND folderName =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // All 22 columns are required here, as in getEmails; SELECT * supplies them as long as the
      // table has them.
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
      final int _cursorIndexOfLabelKey = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcList = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccList = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndexOrThrow("inlineFiles");
      final int _cursorIndexOfThreadId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final Email _result;
      // Only the first matching row is read; any further rows are ignored. With no row the result
      // is null, so callers must check before use.
      if(_cursor.moveToFirst()) {
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _result = new Email(_tmpMessageId);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _result.isUnread = _tmpIsRead;
        final boolean _tmpIsStarred;
        _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
        _result.isStarred = _tmpIsStarred;
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        _result.hasAttachments = _tmpHasAttachments;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.timestamp = _tmpTimestamp;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _result.snippet = _tmpSubject;
        final String _tmpPreview;
        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
        _result.subject = _tmpPreview;
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _result.accountEmail = _tmpSender;
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfTo);
        _result.body = _tmpTo;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.date = _tmpUid;
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        _result.fromAddress = _tmpFolderName;
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        _result.fromName = _tmpCc;
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _result.snoozedTime = _tmpSizeBytes;
        final String _tmpLabelKey;
        _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
        _result.labelKey = _tmpLabelKey;
        final int _tmpThreadCount;
        _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
        _result.type = _tmpThreadCount;
        final ArrayList<Contact> _tmpToList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfToList);
        _tmpToList = StringListConverter.fromString(_tmp);
        _result.toList = _tmpToList;
        final ArrayList<Contact> _tmpCcList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
        _tmpCcList = StringListConverter.fromString(_tmp_1);
        _result.ccList = _tmpCcList;
        final ArrayList<Contact> _tmpBccList;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
        _tmpBccList = StringListConverter.fromString(_tmp_2);
        _result.bccList = _tmpBccList;
        final ArrayList<FileAttachment> _tmpAttachments;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
        _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
        _result.attachments = _tmpAttachments;
        final ArrayList<FileAttachment> _tmpInlineAttachments;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
        _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
        _result.inlineAttachments = _tmpInlineAttachments;
        final String _tmpThreadId;
        _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        _result.threadId = _tmpThreadId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _result.flags = _tmpFlags;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Ids are compared with IN, which is exact, while the folder is compared with LIKE, so a folder
  // argument containing % or _ widens the match and letter case in ASCII is ignored.
  @Override
  public List<Email> getEmailsByIds(List<String> messageIds, String folderName) {
    // The SQL is built on every call because the number of placeholders depends on
    // messageIds.size(), so unlike the other queries it is not a fixed string.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Email WHERE emailId IN (");
    // messageIds must not be null, since size() is called on it. It must also keep the same size
    // until the bind loop below has run, or the number of bound ids stops matching _argCount.
    final int _inputSize = messageIds.size();
    // appendPlaceholders writes one ? per id, separated by commas, so three ids give IN (?,?,?).
    // An empty list gives IN (), which SQLite accepts and which matches no row, so the result is
    // then empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND folderName LIKE ");
    _stringBuilder.append("?");
    // Rows come back newest dateLong first, not in the order of messageIds. An id that appears
    // twice in the list still yields its row only once, because IN tests membership.
    _stringBuilder.append(" ORDER BY dateLong DESC");
    final String _sql = _stringBuilder.toString();
    // There is one placeholder per id plus one for the folder. With three ids the statement takes
    // 4 arguments: the ids sit at 1, 2 and 3 and the folder at 4. An empty list gives 1 argument,
    // with the folder at 1.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : messageIds) {
      // A null id is bound as NULL, and IN never matches NULL, so it adds no row to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The folder always takes the slot one past the last id. This equals the value the loop leaves
    // behind; it is set again so the slot does not depend on how the loop ended.
    _argIndex = 1 + _inputSize;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    // The cursor is closed in the finally block even when a column lookup throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
      final int _cursorIndexOfLabelKey = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcList = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccList = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndexOrThrow("inlineFiles");
      final int _cursorIndexOfThreadId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Email _item_1;
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _item_1 = new Email(_tmpMessageId);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _item_1.isUnread = _tmpIsRead;
        final boolean _tmpIsStarred;
        _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
        _item_1.isStarred = _tmpIsStarred;
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        _item_1.hasAttachments = _tmpHasAttachments;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item_1.timestamp = _tmpTimestamp;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item_1.snippet = _tmpSubject;
        final String _tmpPreview;
        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
        _item_1.subject = _tmpPreview;
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_1.accountEmail = _tmpSender;
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfBody);
        _item_1.body = _tmpTo;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item_1.date = _tmpUid;
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        _item_1.fromAddress = _tmpFolderName;
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        _item_1.fromName = _tmpCc;
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item_1.snoozedTime = _tmpSizeBytes;
        final String _tmpLabelKey;
        _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
        _item_1.labelKey = _tmpLabelKey;
        final int _tmpThreadCount;
        _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
        _item_1.type = _tmpThreadCount;
        final ArrayList<Contact> _tmpToList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfToList);
        _tmpToList = StringListConverter.fromString(_tmp);
        _item_1.toList = _tmpToList;
        final ArrayList<Contact> _tmpCcList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
        _tmpCcList = StringListConverter.fromString(_tmp_1);
        _item_1.ccList = _tmpCcList;
        final ArrayList<Contact> _tmpBccList;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
        _tmpBccList = StringListConverter.fromString(_tmp_2);
        _item_1.bccList = _tmpBccList;
        final ArrayList<FileAttachment> _tmpAttachments;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
        _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
        _item_1.attachments = _tmpAttachments;
        final ArrayList<FileAttachment> _tmpInlineAttachments;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
        _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
        _item_1.inlineAttachments = _tmpInlineAttachments;
        final String _tmpThreadId;
        _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        _item_1.threadId = _tmpThreadId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item_1.flags = _tmpFlags;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Email>> observeEmailsByFolder(String accountEmail, String folder) {
    // Same projection, filters and order as loadEmails, so each emitted list carries the same
    // partly filled items.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    // The arguments were bound once, above, before this object exists. Every later run of compute()
    // queries with the accountEmail and folder given at call time, so a different account or
    // folder needs a new call.
    return new ComputableLiveData<List<Email>>() {
      // This holds one observer per returned object. It stays null until the first run of compute(), so
      // nothing is registered for a result that is never computed.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Email> compute() {
        // The null check makes registration happen once per returned object. Without it every
        // later run of compute() would add another observer on the "Email" table, and each of them would
        // call invalidate() on every change.
        if (_observer == null) {
          // The observer names only the "Email" table. onInvalidated runs after any write to that
          // table made through this database, whichever DAO method made it.
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // The set of changed tables is not inspected. Any change reported for the observed
              // table leads to invalidate(), whichever rows it touched.
              invalidate();
            }
          };
          // addWeakObserver holds the observer only weakly, and the _observer field keeps it
          // reachable. Registration therefore lasts as long as this LiveData object and needs no
          // explicit removal.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // A fresh cursor is opened on each run and closed in the finally block below, while
        // _statement is kept for the next run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
          // A new list is built on each run, so observers receive a fresh list object after every
          // change to the Email table, even when its contents are equal.
          final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Email _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            _item = new Email(_tmpMessageId);
            final boolean _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
            _item.isUnread = _tmpIsRead;
            final boolean _tmpIsStarred;
            _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
            _item.isStarred = _tmpIsStarred;
            final boolean _tmpHasAttachments;
            _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
            _item.hasAttachments = _tmpHasAttachments;
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            // labelKey is filled, so emitted items carry the key needed by the keyed update and
            // delete statements.
            _item.labelKey = _tmpFolderName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.date = _tmpUid;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.snippet = _tmpSubject;
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            _item.subject = _tmpPreview;
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            _item.accountEmail = _tmpSender;
            final String _tmpFolderName_1;
            _tmpFolderName_1 = _cursor.getString(_cursorIndexOfTo);
            _item.fromAddress = _tmpFolderName_1;
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            _item.fromName = _tmpCc;
            final ArrayList<Contact> _tmpToList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfToList);
            _tmpToList = StringListConverter.fromString(_tmp);
            _item.toList = _tmpToList;
            final int _tmpThreadCount;
            _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
            _item.type = _tmpThreadCount;
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.flags = _tmpFlags;
            final long _tmpSizeBytes;
            _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
            _item.snoozedTime = _tmpSizeBytes;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same lifetime rule as in observeEmailsByFolder: the one release of the statement happens
      // here, not after each query.
      @Override
      protected void finalize() {
        // _statement is shared by every run of compute(), so it cannot be released in the finally block
        // there. This is the only place it is released, tied to the life of the returned object.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Email> getEmailsByFolderSync(String accountEmail, String folder) {
    // This selects rows with syncWithServerState = 1 whose emailServerId is NULL or empty; NULL
    // and '' are treated alike. Those columns are read into flags and threadId, so every item has
    // flags == 1 and a null or empty threadId. There is no type filter here, unlike
    // getEmailsByFolder.
    final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND ( emailServerId IS NULL OR emailServerId = '' ) AND syncWithServerState = 1 ORDER BY dateLong DESC";
    // The two placeholders are the account and folder patterns; the sync conditions are literals
    // in the SQL and take no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    // Returns a one-time snapshot. Unlike with the observe methods, later changes to the table do
    // not reach the returned list.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
      final int _cursorIndexOfLabelKey = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcList = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccList = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndexOrThrow("inlineFiles");
      final int _cursorIndexOfThreadId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
      // Every column is decoded, so these items are complete rows, unlike those from loadEmails.
      final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Email _item;
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _item = new Email(_tmpMessageId);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _item.isUnread = _tmpIsRead;
        final boolean _tmpIsStarred;
        _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
        _item.isStarred = _tmpIsStarred;
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        _item.hasAttachments = _tmpHasAttachments;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.snippet = _tmpSubject;
        final String _tmpPreview;
        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
        _item.subject = _tmpPreview;
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item.accountEmail = _tmpSender;
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfTo);
        _item.body = _tmpTo;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.date = _tmpUid;
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        _item.fromAddress = _tmpFolderName;
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        _item.fromName = _tmpCc;
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.snoozedTime = _tmpSizeBytes;
        final String _tmpLabelKey;
        _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
        _item.labelKey = _tmpLabelKey;
        final int _tmpThreadCount;
        _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
        _item.type = _tmpThreadCount;
        final ArrayList<Contact> _tmpToList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfToList);
        _tmpToList = StringListConverter.fromString(_tmp);
        _item.toList = _tmpToList;
        final ArrayList<Contact> _tmpCcList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
        _tmpCcList = StringListConverter.fromString(_tmp_1);
        _item.ccList = _tmpCcList;
        final ArrayList<Contact> _tmpBccList;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
        _tmpBccList = StringListConverter.fromString(_tmp_2);
        _item.bccList = _tmpBccList;
        final ArrayList<FileAttachment> _tmpAttachments;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
        _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
        _item.attachments = _tmpAttachments;
        final ArrayList<FileAttachment> _tmpInlineAttachments;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
        _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
        _item.inlineAttachments = _tmpInlineAttachments;
        final String _tmpThreadId;
        _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        _item.threadId = _tmpThreadId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item.flags = _tmpFlags;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Email> getFlaggedEmails(String accountEmail, String folder) {
    // The emailServerId test is the exact opposite of the one in getEmailsByFolderSync. Together
    // the two queries split the rows with syncWithServerState = 1 for an account and folder into
    // two disjoint sets. The isFlagged column is not tested here.
    final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND emailServerId IS NOT NULL AND emailServerId != '' AND syncWithServerState = 1 ORDER BY dateLong DESC";
    // Example: for one account and folder with row A (syncWithServerState 1, emailServerId NULL),
    // row B (1, "x") and row C (0, "y"), getEmailsByFolderSync returns A, this method returns B,
    // and C appears in neither.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
      final int _cursorIndexOfLabelKey = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcList = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccList = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndexOrThrow("inlineFiles");
      final int _cursorIndexOfThreadId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Email _item;
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _item = new Email(_tmpMessageId);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
        _item.isUnread = _tmpIsRead;
        final boolean _tmpIsStarred;
        _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
        _item.isStarred = _tmpIsStarred;
        final boolean _tmpHasAttachments;
        _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
        _item.hasAttachments = _tmpHasAttachments;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.snippet = _tmpSubject;
        final String _tmpPreview;
        _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
        _item.subject = _tmpPreview;
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item.accountEmail = _tmpSender;
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfTo);
        _item.body = _tmpTo;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.date = _tmpUid;
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        _item.fromAddress = _tmpFolderName;
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        _item.fromName = _tmpCc;
        final long _tmpSizeBytes;
        _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
        _item.snoozedTime = _tmpSizeBytes;
        final String _tmpLabelKey;
        _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
        _item.labelKey = _tmpLabelKey;
        final int _tmpThreadCount;
        _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
        _item.type = _tmpThreadCount;
        final ArrayList<Contact> _tmpToList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfToList);
        _tmpToList = StringListConverter.fromString(_tmp);
        _item.toList = _tmpToList;
        final ArrayList<Contact> _tmpCcList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
        _tmpCcList = StringListConverter.fromString(_tmp_1);
        _item.ccList = _tmpCcList;
        final ArrayList<Contact> _tmpBccList;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
        _tmpBccList = StringListConverter.fromString(_tmp_2);
        _item.bccList = _tmpBccList;
        final ArrayList<FileAttachment> _tmpAttachments;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
        _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
        _item.attachments = _tmpAttachments;
        final ArrayList<FileAttachment> _tmpInlineAttachments;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
        _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
        _item.inlineAttachments = _tmpInlineAttachments;
        final String _tmpThreadId;
        _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        _item.threadId = _tmpThreadId;
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        _item.flags = _tmpFlags;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Email>> observeUnreadEmails(String accountEmail, String folder) {
    // Only rows whose isUnRead column is 1 are selected. That column is the one readers load into
    // isUnread, so every returned item has isUnread true. No type filter is applied.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isUnRead = 1 ORDER BY dateLong DESC ";
    // folder is matched with LIKE, so passing "%" selects the account's unread rows in every
    // folder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    return new ComputableLiveData<List<Email>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Email> compute() {
        // Same once-only registration rule as in observeEmailsByFolder, guarded by the null check.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
          final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Email _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            _item = new Email(_tmpMessageId);
            final boolean _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
            // Every item here has isUnread true, so calling updateReadFlags with isUnRead false
            // makes that row leave the next emitted list.
            _item.isUnread = _tmpIsRead;
            final boolean _tmpIsStarred;
            _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
            _item.isStarred = _tmpIsStarred;
            final boolean _tmpHasAttachments;
            _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
            _item.hasAttachments = _tmpHasAttachments;
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            _item.labelKey = _tmpFolderName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.date = _tmpUid;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.snippet = _tmpSubject;
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            _item.subject = _tmpPreview;
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            _item.accountEmail = _tmpSender;
            final String _tmpFolderName_1;
            _tmpFolderName_1 = _cursor.getString(_cursorIndexOfTo);
            _item.fromAddress = _tmpFolderName_1;
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            _item.fromName = _tmpCc;
            final ArrayList<Contact> _tmpToList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfToList);
            _tmpToList = StringListConverter.fromString(_tmp);
            _item.toList = _tmpToList;
            final int _tmpThreadCount;
            _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
            _item.type = _tmpThreadCount;
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.flags = _tmpFlags;
            final long _tmpSizeBytes;
            _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
            _item.snoozedTime = _tmpSizeBytes;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement outlives each query run, so its only release happens here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Email> observeEmailById(String emailId, String folderName) {
    // This is the same exact-match lookup as getEmailByIdAndFolder, but kept live. The value is
    // null while no row matches and becomes an Email once one appears.
    final String _sql = "SELECT * FROM Email  WHERE emailId = ? AND folderName =?";
    // With a null emailId or folderName the = tests can never hold, so the LiveData emits only
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    // Each call builds its own LiveData and registers its own observer, so two callers watching
    // the same message run two queries per change to the Email table.
    return new ComputableLiveData<Email>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Email compute() {
        // Registration happens once per returned object. Later runs only requery with the same
        // bound arguments.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
          final int _cursorIndexOfLabelKey = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfCcList = _cursor.getColumnIndexOrThrow("ccAddress");
          final int _cursorIndexOfBccList = _cursor.getColumnIndexOrThrow("bccAddress");
          final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
          final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndexOrThrow("inlineFiles");
          final int _cursorIndexOfThreadId = _cursor.getColumnIndexOrThrow("emailServerId");
          final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final Email _result;
          // With no matching row the emitted value is null, so observers must accept null.
          if(_cursor.moveToFirst()) {
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            // A matching row is decoded in full, including body and attachments, unlike the list
            // observers.
            _result = new Email(_tmpMessageId);
            final boolean _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
            _result.isUnread = _tmpIsRead;
            final boolean _tmpIsStarred;
            _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
            _result.isStarred = _tmpIsStarred;
            final boolean _tmpHasAttachments;
            _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
            _result.hasAttachments = _tmpHasAttachments;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.timestamp = _tmpTimestamp;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _result.snippet = _tmpSubject;
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            _result.subject = _tmpPreview;
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            _result.accountEmail = _tmpSender;
            final String _tmpTo;
            _tmpTo = _cursor.getString(_cursorIndexOfTo);
            _result.body = _tmpTo;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _result.date = _tmpUid;
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            _result.fromAddress = _tmpFolderName;
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            _result.fromName = _tmpCc;
            final long _tmpSizeBytes;
            _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
            _result.snoozedTime = _tmpSizeBytes;
            final String _tmpLabelKey;
            _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
            _result.labelKey = _tmpLabelKey;
            final int _tmpThreadCount;
            _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
            _result.type = _tmpThreadCount;
            final ArrayList<Contact> _tmpToList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfToList);
            _tmpToList = StringListConverter.fromString(_tmp);
            _result.toList = _tmpToList;
            final ArrayList<Contact> _tmpCcList;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
            _tmpCcList = StringListConverter.fromString(_tmp_1);
            _result.ccList = _tmpCcList;
            final ArrayList<Contact> _tmpBccList;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
            _tmpBccList = StringListConverter.fromString(_tmp_2);
            _result.bccList = _tmpBccList;
            final ArrayList<FileAttachment> _tmpAttachments;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
            _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
            _result.attachments = _tmpAttachments;
            final ArrayList<FileAttachment> _tmpInlineAttachments;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
            _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
            _result.inlineAttachments = _tmpInlineAttachments;
            final String _tmpThreadId;
            _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
            _result.threadId = _tmpThreadId;
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _result.flags = _tmpFlags;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every run, so its only release happens here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Email>> observeFlaggedEmails(String accountEmail, String folderName) {
    // Only rows with isFlagged = 1 are selected. That column fills isStarred, so every returned
    // item has isStarred true.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isFlagged = 1 ORDER BY dateLong DESC ";
    // updateReadFlags rewrites isFlagged, so starring or unstarring a row moves it into or out of
    // this list on the next recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    return new ComputableLiveData<List<Email>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Email> compute() {
        // The observer is registered only on the first run; later runs reuse it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
          final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Email _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            _item = new Email(_tmpMessageId);
            final boolean _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
            _item.isUnread = _tmpIsRead;
            final boolean _tmpIsStarred;
            _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
            _item.isStarred = _tmpIsStarred;
            final boolean _tmpHasAttachments;
            _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
            _item.hasAttachments = _tmpHasAttachments;
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            _item.labelKey = _tmpFolderName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.date = _tmpUid;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.snippet = _tmpSubject;
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            _item.subject = _tmpPreview;
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            _item.accountEmail = _tmpSender;
            final String _tmpFolderName_1;
            _tmpFolderName_1 = _cursor.getString(_cursorIndexOfTo);
            _item.fromAddress = _tmpFolderName_1;
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            _item.fromName = _tmpCc;
            final ArrayList<Contact> _tmpToList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfToList);
            _tmpToList = StringListConverter.fromString(_tmp);
            _item.toList = _tmpToList;
            final int _tmpThreadCount;
            _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
            _item.type = _tmpThreadCount;
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.flags = _tmpFlags;
            final long _tmpSizeBytes;
            _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
            _item.snoozedTime = _tmpSizeBytes;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every run, so its only release happens here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Email>> observeEmailsWithAttachments(String accountEmail, String folderName) {
    // The filter is on isContainAttachment = 1, which fills hasAttachments, so every returned item
    // has hasAttachments true.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState, snoozedTime FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isContainAttachment = 1 ORDER BY dateLong DESC ";
    // updateEmailDetails and the full-row update both rewrite isContainAttachment for a stored
    // row, so either can move a row into or out of this list. The attachment lists themselves are
    // not consulted.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    return new ComputableLiveData<List<Email>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Email> compute() {
        // The observer is registered only on the first run; later runs reuse it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsStarred = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfHasAttachments = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfCc = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToList = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final int _cursorIndexOfSizeBytes = _cursor.getColumnIndexOrThrow("snoozedTime");
          final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Email _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            _item = new Email(_tmpMessageId);
            final boolean _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
            _item.isUnread = _tmpIsRead;
            final boolean _tmpIsStarred;
            _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
            _item.isStarred = _tmpIsStarred;
            final boolean _tmpHasAttachments;
            _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
            _item.hasAttachments = _tmpHasAttachments;
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            _item.labelKey = _tmpFolderName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.date = _tmpUid;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.snippet = _tmpSubject;
            final String _tmpPreview;
            _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
            _item.subject = _tmpPreview;
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            _item.accountEmail = _tmpSender;
            final String _tmpFolderName_1;
            _tmpFolderName_1 = _cursor.getString(_cursorIndexOfTo);
            _item.fromAddress = _tmpFolderName_1;
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            _item.fromName = _tmpCc;
            final ArrayList<Contact> _tmpToList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfToList);
            _tmpToList = StringListConverter.fromString(_tmp);
            _item.toList = _tmpToList;
            final int _tmpThreadCount;
            _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
            _item.type = _tmpThreadCount;
            final int _tmpFlags;
            _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
            _item.flags = _tmpFlags;
            final long _tmpSizeBytes;
            _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
            _item.snoozedTime = _tmpSizeBytes;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every run, so its only release happens here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<String> getEmailIds(String accountEmail, String folderName) {
    // Only emailId is selected, and it is read by position 0 below. Adding a column ahead of it in
    // the SELECT would shift the read. No ORDER BY is given, so the order of ids is not fixed.
    final String _sql = "SELECT emailId FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ?";
    // Both arguments are LIKE patterns, as in the list queries, and there is no type filter, so
    // ids of type 2 rows are returned too. An id stored under several folders that all match the
    // pattern appears once per folder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Position 0 is valid only while emailId is the first selected column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Email>> observeEmailsByAccount(String query, List<String> args) {
    final String _sql = query;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.size());
    int _argIndex = 1;
    for (String _item : args) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Unlike in the other observe methods, both the arguments and the projection come from the
    // caller, so rows can have any shape; they are decoded with __cursorToEmail.
    return new ComputableLiveData<List<Email>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Email> compute() {
        if (_observer == null) {
          // The observer watches only the Email table, so a query that also reads other tables is
          // not recomputed when only those tables change.
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Email> _result = new ArrayList<Email>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Email _item;
            _item = __cursorToEmail(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // This reads the current row only; the caller positions the cursor. It uses getColumnIndex,
  // which returns -1 for an absent column, rather than getColumnIndexOrThrow. That lets it read
  // any projection, unlike the other readers. All 22 indexes are looked up again on each call, so
  // in a row loop the lookup repeats for every row.
  private Email __cursorToEmail(Cursor _cursor) {
    // Example: for SELECT emailId, subject, only those two indexes are not -1. The item gets
    // messageId and subject, and every other field keeps its constructor value.
    final int _cursorIndexOfMessageId = _cursor.getColumnIndex("emailId");
    final int _cursorIndexOfIsRead = _cursor.getColumnIndex("isUnRead");
    final int _cursorIndexOfIsStarred = _cursor.getColumnIndex("isFlagged");
    final int _cursorIndexOfHasAttachments = _cursor.getColumnIndex("isContainAttachment");
    final int _cursorIndexOfTimestamp = _cursor.getColumnIndex("dateLong");
    final int _cursorIndexOfSubject = _cursor.getColumnIndex("snippet");
    final int _cursorIndexOfPreview = _cursor.getColumnIndex("subject");
    final int _cursorIndexOfSender = _cursor.getColumnIndex("accountEmail");
    final int _cursorIndexOfTo = _cursor.getColumnIndex("body");
    final int _cursorIndexOfUid = _cursor.getColumnIndex("date");
    final int _cursorIndexOfFolderName = _cursor.getColumnIndex("fromAddress");
    final int _cursorIndexOfCc = _cursor.getColumnIndex("fromName");
    final int _cursorIndexOfSizeBytes = _cursor.getColumnIndex("snoozedTime");
    final int _cursorIndexOfLabelKey = _cursor.getColumnIndex("folderName");
    final int _cursorIndexOfThreadCount = _cursor.getColumnIndex("type");
    final int _cursorIndexOfToList = _cursor.getColumnIndex("toAddress");
    final int _cursorIndexOfCcList = _cursor.getColumnIndex("ccAddress");
    final int _cursorIndexOfBccList = _cursor.getColumnIndex("bccAddress");
    final int _cursorIndexOfAttachments = _cursor.getColumnIndex("attachFiles");
    final int _cursorIndexOfInlineAttachments = _cursor.getColumnIndex("inlineFiles");
    final int _cursorIndexOfThreadId = _cursor.getColumnIndex("emailServerId");
    final int _cursorIndexOfFlags = _cursor.getColumnIndex("syncWithServerState");
    final Email _item;
    final String _tmpMessageId;
    // When emailId is not in the projection the object is built with a null id rather than
    // failing.
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = null;
    } else {
      _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
    }
    _item = new Email(_tmpMessageId);
    // Each field is assigned only when its column is present. A field whose column is missing
    // keeps whatever value the Email constructor gave it, which is not the same as a stored NULL
    // or 0.
    if (_cursorIndexOfIsRead != -1) {
      final boolean _tmpIsRead;
      // Present columns are converted exactly as in the fixed readers: any non-zero integer reads
      // as true.
      _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
      _item.isUnread = _tmpIsRead;
    }
    if (_cursorIndexOfIsStarred != -1) {
      final boolean _tmpIsStarred;
      _tmpIsStarred = _cursor.getInt(_cursorIndexOfIsStarred) != 0;
      _item.isStarred = _tmpIsStarred;
    }
    if (_cursorIndexOfHasAttachments != -1) {
      final boolean _tmpHasAttachments;
      _tmpHasAttachments = _cursor.getInt(_cursorIndexOfHasAttachments) != 0;
      _item.hasAttachments = _tmpHasAttachments;
    }
    if (_cursorIndexOfTimestamp != -1) {
      final long _tmpTimestamp;
      _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
      _item.timestamp = _tmpTimestamp;
    }
    if (_cursorIndexOfSubject != -1) {
      final String _tmpSubject;
      _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
      _item.snippet = _tmpSubject;
    }
    if (_cursorIndexOfPreview != -1) {
      final String _tmpPreview;
      _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
      _item.subject = _tmpPreview;
    }
    if (_cursorIndexOfSender != -1) {
      final String _tmpSender;
      _tmpSender = _cursor.getString(_cursorIndexOfSender);
      _item.accountEmail = _tmpSender;
    }
    if (_cursorIndexOfTo != -1) {
      final String _tmpTo;
      _tmpTo = _cursor.getString(_cursorIndexOfTo);
      _item.body = _tmpTo;
    }
    if (_cursorIndexOfUid != -1) {
      final String _tmpUid;
      _tmpUid = _cursor.getString(_cursorIndexOfUid);
      _item.date = _tmpUid;
    }
    if (_cursorIndexOfFolderName != -1) {
      final String _tmpFolderName;
      _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
      _item.fromAddress = _tmpFolderName;
    }
    if (_cursorIndexOfCc != -1) {
      final String _tmpCc;
      _tmpCc = _cursor.getString(_cursorIndexOfCc);
      _item.fromName = _tmpCc;
    }
    if (_cursorIndexOfSizeBytes != -1) {
      final long _tmpSizeBytes;
      _tmpSizeBytes = _cursor.getLong(_cursorIndexOfSizeBytes);
      _item.snoozedTime = _tmpSizeBytes;
    }
    // labelKey is filled only when folderName is selected. Without it the returned Email lacks
    // half of its key and cannot be found by the keyed update and delete adapters.
    if (_cursorIndexOfLabelKey != -1) {
      final String _tmpLabelKey;
      _tmpLabelKey = _cursor.getString(_cursorIndexOfLabelKey);
      _item.labelKey = _tmpLabelKey;
    }
    if (_cursorIndexOfThreadCount != -1) {
      final int _tmpThreadCount;
      _tmpThreadCount = _cursor.getInt(_cursorIndexOfThreadCount);
      _item.type = _tmpThreadCount;
    }
    // The list converters run only when their column exists, so a projection without toAddress
    // never calls StringListConverter.fromString at all.
    if (_cursorIndexOfToList != -1) {
      final ArrayList<Contact> _tmpToList;
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfToList);
      _tmpToList = StringListConverter.fromString(_tmp);
      _item.toList = _tmpToList;
    }
    if (_cursorIndexOfCcList != -1) {
      final ArrayList<Contact> _tmpCcList;
      final String _tmp_1;
      _tmp_1 = _cursor.getString(_cursorIndexOfCcList);
      _tmpCcList = StringListConverter.fromString(_tmp_1);
      _item.ccList = _tmpCcList;
    }
    if (_cursorIndexOfBccList != -1) {
      final ArrayList<Contact> _tmpBccList;
      final String _tmp_2;
      _tmp_2 = _cursor.getString(_cursorIndexOfBccList);
      _tmpBccList = StringListConverter.fromString(_tmp_2);
      _item.bccList = _tmpBccList;
    }
    if (_cursorIndexOfAttachments != -1) {
      final ArrayList<FileAttachment> _tmpAttachments;
      final String _tmp_3;
      _tmp_3 = _cursor.getString(_cursorIndexOfAttachments);
      _tmpAttachments = AttachmentListConverter.fromString(_tmp_3);
      _item.attachments = _tmpAttachments;
    }
    if (_cursorIndexOfInlineAttachments != -1) {
      final ArrayList<FileAttachment> _tmpInlineAttachments;
      final String _tmp_4;
      _tmp_4 = _cursor.getString(_cursorIndexOfInlineAttachments);
      _tmpInlineAttachments = AttachmentListConverter.fromString(_tmp_4);
      _item.inlineAttachments = _tmpInlineAttachments;
    }
    if (_cursorIndexOfThreadId != -1) {
      final String _tmpThreadId;
      _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
      _item.threadId = _tmpThreadId;
    }
    if (_cursorIndexOfFlags != -1) {
      final int _tmpFlags;
      _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
      _item.flags = _tmpFlags;
    }
    // The item is returned even when no column matched, in which case only the constructor's
    // values remain.
    return _item;
  }
}

package com.obralix.email2018.data.local;

import android.arch.lifecycle.LiveData;

import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;

import java.util.List;

/**
 * Email Data Access Object
 *
 */
public interface EmailDao {

    /** Full rows of a folder (type = 1), newest first. */
    List<Email> getEmails(String accountEmail, String folder);

    /**
     * The observe methods return LiveData for callers to watch. The get methods return results
     * directly to the caller.
     */
    LiveData<List<Email>> observeFolderEmails(String accountEmail, String folderName);

    /** Drafts that failed to reach the server and have no server id yet. */
    List<Email> getDraftsToUpload(String accountEmail, String folderName);

    /** Drafts that are on the server already but changed locally. */
    List<Email> getDraftsToReplace(String accountEmail, String folder);

    /** Light rows (16 columns) of a folder. */
    List<Email> loadEmails(String accountEmail, String folder);

    Email getEmailById(String emailId, String folderName);

    LiveData<Email> getEmailLiveData(String emailId, String folderName);

    List<Email> getEmailsByIds(List<String> emailIds, String folderName);

    /** Runs the given SELECT on the Email table, live. */
    LiveData<List<Email>> getEmailsByQuery(String sql);

    LiveData<List<Email>> observeUnreadEmails(String accountEmail, String folder);

    LiveData<List<Email>> observeFlaggedEmails(String accountEmail, String folder);

    LiveData<List<Email>> observeEmailsWithAttachments(String accountEmail, String folder);

    /** The emailIds of a folder. */
    List<String> getFolderNames(String accountEmail, String folder);

    long insert(Email email);

    List<Long> insertEmails(List<Email> emails);

    int update(Email email);

    int updateAll(List<Email> emails);

    /**
     * Sets the starred and unread flags together for one email, identified by emailId and folder.
     */
    int updateFlags(boolean isStarred, boolean isRead, String emailId, String folderName);

    /**
     * Both attachment lists are passed whole for the single email named by emailId and folder.
     */
    int updateAttachments(boolean hasAttachments,
                          List<FileAttachment> fileAttachments,
                          List<FileAttachment> inlineAttachments,
                          String emailId,
                          String folderName);

    /** Sets body and snippet of one email. */
    int updateEmail(String emailId, String folderName, String body, String snippet);

    int deleteEmails(List<Email> emails);

    int deleteById(String emailId);

    int deleteAllEmailInFolder(String folderName, String accountEmail);

    int deleteEmailsOfAccount(String accountEmail);

    /** Deletes the rows of type 2. */
    void deleteAllEmails();
}

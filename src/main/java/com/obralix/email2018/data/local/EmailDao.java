package com.obralix.email2018.data.local;

import android.arch.lifecycle.LiveData;

import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Email Data Access Object
 *
 */
public interface EmailDao {

    List<Email> getEmails(String accountEmail, String folder);

    /**
     * The observe methods return LiveData for callers to watch. The get methods return results
     * directly to the caller.
     */
    LiveData<List<Email>> observeEmailsByFolder(String accountEmail, String folderName);

    List<Email> getEmailsByFolderSync(String accountEmail, String folderName);

    /** Light rows (16 columns) of a folder. */
    List<Email> loadEmails(String accountEmail, String folder);

    Email getEmailByIdAndFolder(String emailId, String folderName);

    LiveData<Email> observeEmailById(String emailId, String folderName);

    List<Email> getEmailsByIds(List<String> emailIds, String folderName);

    LiveData<List<Email>> observeEmailsByAccount(String query, List<String> args);

    LiveData<List<Email>> observeUnreadEmails(String accountEmail, String folder);

    LiveData<List<Email>> observeFlaggedEmails(String accountEmail, String folder);

    List<Email> getFlaggedEmails(String accountEmail, String folder);

    LiveData<List<Email>> observeEmailsWithAttachments(String accountEmail, String folder);

    int deleteById(String messageId);

    List<String> getEmailIds(String accountEmail, String folder);

    int deleteAllEmailInFolder(String folderName, String accountEmail);

    long insert(Email email);

    List<Long> insertEmails(List<Email> emails);

    int updateAll(List<Email> emails);

    /**
     * Sets the starred and unread flags together for one email, identified by emailId and
     * folderName.
     */
    int updateReadFlags(boolean isStarred, boolean isUnread, String emailId, String folderName);

    /**
     * Both attachment lists are passed whole for the single email named by emailId and
     * folderName.
     */
    int updateEmailDetails(boolean hasAttachments,
                           List<FileAttachment> fileAttachments,
                           List<FileAttachment> inlineAttachments,
                           String emailId,
                           String folderName);

    /**
     * Sets the stored body and snippet of the email named by emailId and folderName.
     */
    int updateBodySnippet(String emailId, String folderName, String body, String snippet);
    
    int update(Email email);
    
    int deleteEmails(List<Email> emails);

    int deleteEmailsByAccount(String accountEmail);

    void deleteSearchResults();
}

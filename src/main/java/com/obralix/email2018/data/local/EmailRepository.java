/*
 * Passes screen requests for one stored email to EmailLocalStore, which does the lookup and calls
 * back.
 */
package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Email;

import io.reactivex.functions.Consumer;

/**
 * Loads single emails from the local store for the screens.
 */
public class EmailRepository {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static EmailRepository instance;

    public static EmailRepository getInstance() {
        if (instance == null) {
            instance = new EmailRepository();
        }
        return instance;
    }

    /** Delivers the stored email on the main thread; nothing is delivered when there is none. */
    public void loadEmail(String emailId, String folderName, Consumer<Email> callback) {
        // The key is the pair emailId and folderName, matching the Email table's primary key.
        EmailLocalStore.getInstance().getEmailById(emailId, folderName, callback);
    }
}

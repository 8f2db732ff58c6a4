/*
 * Holds a signed-in account's identity, stored names, folder names and folder list. Several pairs
 * of setters share one field: setCurrentFolder and setInboxFolder both write the inbox name.
 * Likewise, setUsername pairs with setSentFolder, setMailServerId with setDraftsFolder,
 * setDeviceToken with setSpamFolder, and setOutgoingPassword with setTrashFolder. getProvider and
 * getDisplayNameOrEmail derive their values from email and displayName on each call.
 */
package com.obralix.email2018.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.obralix.email2018.data.local.AccountManager;

import java.util.ArrayList;

/**
 * A signed-in account, a row of the Account table and the Paper value CURRENT_ACCOUNT. The
 * field names are the stored ones: password and imapHost hold the first and last name columns,
 * smtpHost the avatar URL, accessToken the login password or token, and currentFolder, username,
 * mailServerId, deviceToken and outgoingPassword hold the inbox, sent, drafts, spam and trash
 * folder names.
 */
public class MailAccount {
    private String email;
    /**
     * 1 marks a Google account, which signs in with a token from AccessTokenProvider.
     */
    private int providerType;
    public long lastSyncTime;
    /**
     * The name shown for the account; when it is null or empty, getDisplayNameOrEmail shows the
     * address instead.
     */
    private String displayName;
    private String password;
    private String imapHost;
    private String smtpHost;
    private String accessToken;
    private String signature;
    private String currentFolder;
    private String username;
    private String mailServerId;
    private String deviceToken;
    private String outgoingPassword;
    /**
     * Null until set; findFolder then returns null for every type.
     */
    public ArrayList<MailFolder> folders;

    public MailAccount() {
    }

    public MailAccount(String email, int providerType) {
        // Every other field stays null or 0 until set, including the folder names and the folder
        // list.
        this.email = email;
        this.providerType = providerType;
    }

    /** Server settings of the provider serving this address, or null. */
    public ProviderConfig.Provider getProvider() {
        // Looks the provider up from the current email on every call, so after setEmail the result
        // follows the new address; an address with no matching provider gives null.
        return com.obralix.email2018.data.local.ProviderConfig.getInstance().findProviderByEmail(email);
    }

    /** The local outbox folder (type 6). */
    public String getDefaultFolderName() {
        // Always the fixed name "outbox", whatever the account.
        return "outbox";
    }

    public String getDisplayNameOrEmail() {
        // Falls back to the address when displayName is null or "".
        return TextUtils.isEmpty(displayName) ? email : displayName;
    }

    /** The first folder of the given type (1 inbox ... 8 other), or null. */
    public MailFolder findFolder(int type) {
        // Scans in list order and returns the first match, so with two folders of the same type
        // the earlier one wins.
        if (folders != null) {
            for (MailFolder folder : folders) {
                if (folder.type == type) {
                    return folder;
                }
            }
        }
        return null;
    }

    public static String buildDefaultSignature(Context context) {
        return AccountManager.getDefaultSignature();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return password;
    }

    public void setFirstName(String firstName) {
        this.password = firstName;
    }

    public String getLastName() {
        return imapHost;
    }

    public void setLastName(String lastName) {
        this.imapHost = lastName;
    }

    public String getThumbnailUrl() {
        return smtpHost;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.smtpHost = thumbnailUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getInboxFolder() {
        return currentFolder;
    }

    /**
     * Same effect as setInboxFolder; either call replaces the inbox name the other one set.
     */
    public void setCurrentFolder(String currentFolder) {
        this.currentFolder = currentFolder;
    }

    public void setInboxFolder(String folder) {
        this.currentFolder = folder;
    }

    public String getSentFolder() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSentFolder(String folder) {
        this.username = folder;
    }

    public String getDraftsFolder() {
        return mailServerId;
    }

    public void setMailServerId(String mailServerId) {
        this.mailServerId = mailServerId;
    }

    public void setDraftsFolder(String folder) {
        this.mailServerId = folder;
    }

    public String getSpamFolder() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setSpamFolder(String folder) {
        this.deviceToken = folder;
    }

    public String getTrashFolder() {
        return outgoingPassword;
    }

    public void setOutgoingPassword(String outgoingPassword) {
        this.outgoingPassword = outgoingPassword;
    }

    public void setTrashFolder(String folder) {
        this.outgoingPassword = folder;
    }
}

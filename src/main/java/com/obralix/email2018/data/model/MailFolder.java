package com.obralix.email2018.data.model;

import javax.mail.URLName;

/**
 * A folder of an account, kept as JSON inside the Account row. name is the label shown,
 * fullName the server name (or "outbox"/"snoozed"), type 1 inbox, 2 sent, 3 spam, 4 drafts,
 * 5 trash, 6 outbox, 7 snoozed, 8 other.
 */
public class MailFolder {
    public String name;
    public String parentName;
    public String[] attributes;
    /** Not serialized: Gson and Paper would walk into javax.mail. */
    public transient URLName urlName;
    public int type;
    public String fullName;

    public MailFolder() {
    }

    public MailFolder(String name, String parentName, String fullName, String[] attributes, URLName urlName, int type) {
        this.name = name;
        this.parentName = parentName;
        this.fullName = fullName;
        this.attributes = attributes;
        this.urlName = urlName;
        this.type = type;
    }
}

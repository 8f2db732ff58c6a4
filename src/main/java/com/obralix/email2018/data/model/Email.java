/*
 * Holds one message and moves it between screens as a Parcelable. The copy constructor and the
 * parcel pair each carry every field except selected. The parcel reads fields back in exactly the
 * order writeToParcel writes them. The folder role is not stored; it is worked out from labelKey
 * through AccountManager.getFolderType.
 */
package com.obralix.email2018.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obralix.email2018.data.local.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored message, a row of the Email table (primary key emailId + folderName). The field to
 * column pairing is the one the binds in EmailDaoImpl use: isUnread holds "unread", snippet the
 * plain-text snippet, subject the subject line, accountEmail the owning account, body the HTML body,
 * date the formatted date, fromAddress the sender address, fromName the sender name, snoozedTime the
 * snooze time, labelKey the folder, type the row type, threadId the server Message-ID of
 * a draft and flags its sync state.
 */
public class Email implements Parcelable {
    public String messageId;
    public boolean isUnread;
    public boolean isStarred;
    public boolean hasAttachments;
    public long timestamp;
    /**
     * Starts as "" for a new object, but a parcel or a copy can set it to null.
     */
    public String snippet = "";
    public String subject;
    public String accountEmail;
    public String body;
    public String date;
    public String fromAddress;
    public String fromName;
    public long snoozedTime;
    public String labelKey;
    public int type;
    public List<Contact> toList;
    public List<Contact> ccList;
    public List<Contact> bccList;
    public List<FileAttachment> attachments;
    public List<FileAttachment> inlineAttachments;
    public String threadId;
    public int flags;
    /** List selection state; not stored. */
    public boolean selected;
    /** Local files to send along; not stored. */
    public List<FileAttachment> localAttachments;

    public Email(String messageId) {
        this.messageId = messageId;
    }

    /**
     * A shallow copy: the recipient and attachment lists are shared with o, so adding to a list in
     * the copy changes the original too. selected is not copied and starts false.
     */
    public Email(Email o) {
        messageId = o.messageId;
        isUnread = o.isUnread;
        isStarred = o.isStarred;
        hasAttachments = o.hasAttachments;
        timestamp = o.timestamp;
        snippet = o.snippet;
        subject = o.subject;
        accountEmail = o.accountEmail;
        body = o.body;
        date = o.date;
        fromAddress = o.fromAddress;
        fromName = o.fromName;
        snoozedTime = o.snoozedTime;
        labelKey = o.labelKey;
        type = o.type;
        toList = o.toList;
        ccList = o.ccList;
        bccList = o.bccList;
        attachments = o.attachments;
        inlineAttachments = o.inlineAttachments;
        threadId = o.threadId;
        flags = o.flags;
        localAttachments = o.localAttachments;
    }

    /** Folder role of labelKey: 1 inbox, 2 sent, 3 spam, 4 drafts, 5 trash, 6 outbox, 7 snoozed, 8 other. */
    public int getLabelType() {
        // Recomputed on each call from labelKey, so changing labelKey changes the result at once.
        return AccountManager.getFolderType(labelKey);
    }

    /**
     * True only when labelKey resolves to type 6, the outbox.
     */
    public boolean isInType6Folder() {
        return getLabelType() == 6;
    }

    /**
     * A list that was null at write time reads back as null, because writeTypedList marks a null
     * list and createTypedArrayList returns null for that mark.
     */
    protected Email(Parcel in) {
        messageId = in.readString();
        isUnread = in.readByte() != 0;
        isStarred = in.readByte() != 0;
        hasAttachments = in.readByte() != 0;
        timestamp = in.readLong();
        snippet = in.readString();
        subject = in.readString();
        accountEmail = in.readString();
        body = in.readString();
        date = in.readString();
        fromAddress = in.readString();
        fromName = in.readString();
        snoozedTime = in.readLong();
        labelKey = in.readString();
        type = in.readInt();
        toList = in.createTypedArrayList(Contact.CREATOR);
        ccList = in.createTypedArrayList(Contact.CREATOR);
        bccList = in.createTypedArrayList(Contact.CREATOR);
        attachments = in.createTypedArrayList(FileAttachment.CREATOR);
        inlineAttachments = in.createTypedArrayList(FileAttachment.CREATOR);
        threadId = in.readString();
        flags = in.readInt();
        localAttachments = in.createTypedArrayList(FileAttachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int f) {
        dest.writeString(messageId);
        dest.writeByte((byte) (isUnread ? 1 : 0));
        dest.writeByte((byte) (isStarred ? 1 : 0));
        dest.writeByte((byte) (hasAttachments ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeString(snippet);
        dest.writeString(subject);
        dest.writeString(accountEmail);
        dest.writeString(body);
        dest.writeString(date);
        dest.writeString(fromAddress);
        dest.writeString(fromName);
        dest.writeLong(snoozedTime);
        dest.writeString(labelKey);
        dest.writeInt(type);
        dest.writeTypedList(toList);
        dest.writeTypedList(ccList);
        dest.writeTypedList(bccList);
        dest.writeTypedList(attachments);
        dest.writeTypedList(inlineAttachments);
        dest.writeString(threadId);
        dest.writeInt(flags);
        dest.writeTypedList(localAttachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the field Android looks up to rebuild an Email from a parcel, for example from
     * intent extras.
     */
    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };
}

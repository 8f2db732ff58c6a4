/*
 * Describes one attachment by id, shown name, size and local path, and travels inside Email
 * parcels. All path accessors read or write the same filePath field.
 */
package com.obralix.email2018.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of an Email, kept as JSON inside the Email row. mimeType holds the file name
 * shown to the user, filePath the local copy once downloaded (or the file picked to send).
 */
public class FileAttachment implements Parcelable {
    public String attachmentId;
    public String mimeType;
    public long size;
    public String filePath;

    public FileAttachment() {
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Local path of the file; empty until it is downloaded. */
    public String getDisplayName() {
        // Same value as getFileName and getSavePath; either setter changes all three results.
        return filePath;
    }

    public String getFileName() {
        return filePath;
    }

    /**
     * Writes filePath, the same field setSavePath writes, so the last call wins.
     */
    public void setFileName(String path) {
        filePath = path;
    }

    public String getSavePath() {
        return filePath;
    }

    public void setSavePath(String path) {
        filePath = path;
    }

    public long getSize() {
        return size;
    }

    /**
     * Reads in the order writeToParcel writes: id, shown name, size, path.
     */
    protected FileAttachment(Parcel in) {
        attachmentId = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachmentId);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileAttachment> CREATOR = new Creator<FileAttachment>() {
        @Override
        public FileAttachment createFromParcel(Parcel in) {
            return new FileAttachment(in);
        }

        @Override
        public FileAttachment[] newArray(int size) {
            return new FileAttachment[size];
        }
    };
}

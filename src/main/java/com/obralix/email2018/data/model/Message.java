package com.obralix.email2018.data.model;

import android.graphics.Bitmap;

/**
 * A picture or video found on the device: messageCount 0 image / 1 video, conversationId the
 * file path, senderName the file name, timestamp the size, sortOrder the date added, avatar the
 * thumbnail.
 */
public class Message {
    private int messageCount;
    private String conversationId;
    private String senderName;
    private long timestamp;
    private long sortOrder;
    private Bitmap avatar;

    public Message() {
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
}

/*
 * Plain holder for one pending-action row, filled field by field after the empty constructor.
 */
package com.obralix.email2018.data.model;

/**
 * A server action waiting to be replayed, a row of the EmailAction table: labelId
 * (emailActionID), labelName (emailId), color (action, an ActionType value), isVisible (isRead,
 * SEEN to set), isSystem (isFlagged, FLAGGED to set), imapName (fromFolder), shortName
 * (toFolder), updatedAt (createTime), parentId (accountEmail).
 */
public class Label {
    /**
     * Assigned by the table on insert through AUTOINCREMENT.
     */
    public int labelId;
    public String labelName;
    /**
     * Holds ActionType.getValue(): 1 for MASK, 2 for MOVE.
     */
    public int color;
    public boolean isVisible;
    public boolean isSystem;
    public String imapName;
    public String shortName;
    public long updatedAt;
    public String parentId;

    public Label() {
    }
}

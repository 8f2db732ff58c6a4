/*
 * Plain holder for one pending-delete row, filled field by field after the empty constructor.
 */
package com.obralix.email2018.data.model;

/**
 * A server delete waiting to be replayed, a row of the EmailDelete table: folderId
 * (emailDeleteID), name (emailId), remotePath (accountEmail), type (apiFolder), lastModified
 * (deleteTime).
 */
public class FolderInfo {
    /**
     * Assigned by the table on insert through AUTOINCREMENT.
     */
    public int folderId;
    public String name;
    public String remotePath;
    public String type;
    public long lastModified;

    public FolderInfo() {
    }
}

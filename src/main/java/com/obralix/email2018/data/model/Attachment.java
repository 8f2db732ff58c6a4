/*
 * Plain holder for one blocked-sender row, filled by the constructor or field by field.
 */
package com.obralix.email2018.data.model;

/**
 * A blocked sender, a row of the BlackContact table: uniqueKey (primaryKey), name (blackEmail,
 * the blocked address), path (accountEmail, the owning account), size (dateLong, time added).
 */
public class Attachment {
    public String uniqueKey;
    public String name;
    public String path;
    public long size;

    public Attachment() {
    }

    /**
     * uniqueKey stays null here, but its column is NOT NULL, so it must be set before the row is
     * stored.
     */
    public Attachment(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }
}

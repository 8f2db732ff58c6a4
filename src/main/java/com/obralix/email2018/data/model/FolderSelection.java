/*
 * Bundles the two inputs the spam filter reads, set through the two setters.
 */
package com.obralix.email2018.data.model;

import java.util.List;

/** Spam-filter inputs: filters = blocked senders, permanentIds = ids of mails in the trash. */
public class FolderSelection {
    public List<Attachment> filters;
    public List<String> permanentIds;

    public FolderSelection() {
    }

    /**
     * Keeps the passed list itself, so later changes to that list show here too.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.filters = attachments;
    }

    public void setFolderNames(List<String> folderNames) {
        this.permanentIds = folderNames;
    }
}

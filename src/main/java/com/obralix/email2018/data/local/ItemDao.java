/*
 * Declares how Attachment rows are read for one account email, inserted in bulk, and deleted in
 * bulk.
 */
package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Attachment;

import java.util.List;

/**
 * BlackContact Data Access Object
 */
public interface ItemDao {

    List<Attachment> getItems(String accountEmail);

    List<Long> insertItems(List<Attachment> items);

    int deleteItems(List<Attachment> items);
}

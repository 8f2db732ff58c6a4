package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Attachment;

import java.util.List;

/**
 * Data access for Attachment items, looked up by a uid string.
 */
public interface ItemDao {

    List<Attachment> getItems(String uid);

    List<Long> insertItems(List<Attachment> items);

    int deleteItems(List<Attachment> items);
}

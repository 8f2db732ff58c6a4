package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Attachment;

import java.util.List;

/**
 * BlackContact Data Access Object: blocked senders of an account.
 */
public interface ItemDao {

    List<Attachment> getByAccount(String accountEmail);

    List<Long> insertAll(List<Attachment> items);

    int deleteAll(List<Attachment> items);
}

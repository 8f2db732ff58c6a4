package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Attachment;

import java.util.List;

/**
 * BlackContact Data Access Object
 *
 */
public interface ItemDao {
    
    List<Long> insertItems(List<Attachment> emails);

    int deleteItems(List<Attachment> items);
    
    List<Attachment> getItems(String accountEmail);

}

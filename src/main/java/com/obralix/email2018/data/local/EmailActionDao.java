package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Label;

import java.util.List;

/**
 * EmailAction Data Access Object
 *
 */
public interface EmailActionDao {

    long insert(Label action);
    
    List<Long> insertAll(List<Label> actions);
    
    List<Label> getByAccount(String accStr);
    
    List<String> getFolderNames(String accStr, String folder);

    /**
     * Returns the number of rows deleted, or 0 when no action has this id.
     */
    int deleteById(int id);
    
}

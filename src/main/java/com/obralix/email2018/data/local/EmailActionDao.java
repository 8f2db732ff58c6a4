/*
 * Declares inserting email actions carried as Label objects, reading them per account, listing
 * email ids by folder and deleting one by id.
 */
package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Label;

import java.util.List;

/**
 * EmailAction Data Access Object
 *
 */
public interface EmailActionDao {

    long insertAction(Label action);
    
    List<Long> insertActions(List<Label> actions);
    
    List<Label> getActions(String accStr);
    
    List<String> getEmailIdsByAccountAndFolder(String accStr, String folder);

    int deleteActionById(int id);
    
}

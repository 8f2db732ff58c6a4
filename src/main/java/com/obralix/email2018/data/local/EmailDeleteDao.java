package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.FolderInfo;

import java.util.List;

/**
 * EmailDelete Data Access Object
 *
 */
public interface EmailDeleteDao {

    long insert(FolderInfo item);
    
    List<Long> insertAll(List<FolderInfo> items);

    int delete(FolderInfo item);
    
    /**
     * Returns the delete records of one account, oldest deleteTime first.
     */
    List<FolderInfo> getByAccount(String accStr);
    
}

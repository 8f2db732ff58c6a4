/*
 * Declares recording deleted emails as FolderInfo rows, removing one record, and reading one
 * account's records back.
 */
package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.FolderInfo;

import java.util.List;

/**
 * EmailDelete Data Access Object
 *
 */
public interface EmailDeleteDao {

    long insertDeleteRecord(FolderInfo item);
    
    List<Long> insertDeleteRecords(List<FolderInfo> items);

    int deleteDeleteRecord(FolderInfo item);
    
    List<FolderInfo> getDeletedEmails(String accStr);
    
}

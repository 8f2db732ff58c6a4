package com.obralix.email2018.ui.compose;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.util.FileUtils;

/**
 * Size caps depend on the current account's provider type: 34 MB for type 2, and 25 MB for type 1
 * or any other type.
 */
public class AttachmentLimits {

    /**
     * Determines if a file size is within the allowed attachment size limit.
     *
     * @param size Size in bytes of the file being attached.
     * @return true if the file size is within the limits.
     */
    public static boolean isWithinLimit(long size) {
        // Must stay in step with getLimitLabel. For type 2 the cap is megabytesToBytes(34), and
        // the label reads "34 MB".
        int currentProviderType = AccountManager.getCurrentAccount().getProviderType();
        if (1 == currentProviderType) {
            return size <= FileUtils.megabytesToBytes(25);
        } else if (2 == currentProviderType) {
            return size <= FileUtils.megabytesToBytes(34);
        }
        return size <= FileUtils.megabytesToBytes(25);
    }

    /**
     * A human readable attachment size limit.
     */
    public static String getLimitLabel() {
        int currentProviderType = AccountManager.getCurrentAccount().getProviderType();
        if (1 == currentProviderType) {
            return "25 MB";
        } else if (2 == currentProviderType) {
            return "34 MB";
        }
        return "25 MB";
    }
}

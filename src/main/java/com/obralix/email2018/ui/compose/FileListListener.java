package com.obralix.email2018.ui.compose;

import java.util.ArrayList;

/**
 * Receives each listing with the path it shows, where "/" stands for the root list.
 */
public interface FileListListener {
    void onFilesLoaded(ArrayList<FileItem> items, String currentPath);
}

/*
 * Lists storage roots and directory contents for picking a file, and reports each listing through
 * a FileListListener. loadRoots shows the primary external storage and, when one is found and
 * exists, a secondary storage. openDirectory then descends into an item, and navigateUp climbs to
 * the parent or returns to the root list once a storage root is reached. The items list is cleared
 * and refilled on each load, so the listener receives the same list instance every time.
 */
package com.obralix.email2018.ui.compose;

import android.os.Environment;
import android.text.TextUtils;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowser {

    public final String tag = "FilesManagerHelper";

    private ArrayList<FileItem> items = new ArrayList<>();
    private File externalStorage;
    private File secondaryStorage;
    private File currentDir;
    private boolean atRoot;
    private FileListListener listener;

    public FileBrowser() {
        super();
    }

    public void setListener(FileListListener listener) {
        this.listener = listener;
    }

    public void loadRoots() {
        atRoot = true;
        externalStorage = Environment.getExternalStorageDirectory();

        // The environment variable is read first, and a non-empty path from StorageUtils then
        // replaces it.
        String path = System.getenv("SECONDARY_STORAGE");
        if (path != null) {
            secondaryStorage = new File(path);
        }
        path = StorageUtils.getSecondaryStoragePath(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(path)) {
            secondaryStorage = new File(path);
        }

        items.clear();

        // When both roots exist, the secondary one is added first.
        if (secondaryStorage != null && secondaryStorage.exists()) {
            items.add(new FileItem(secondaryStorage));
        }
        if (externalStorage.exists()) {
            items.add(new FileItem(externalStorage));
        }

        if (listener != null)
            listener.onFilesLoaded(items, "/");
    }

    public void openDirectory(FileItem fileItem) {
        atRoot = false;
        currentDir = new File(fileItem.getPath());
        loadDirectory(currentDir);
    }

    public boolean isAtRoot() {
        return atRoot;
    }

    private void loadDirectory(File directory) {
        items.clear();

        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                items.add(new FileItem(file));
            }
        }

        if (listener != null) {
            // Only directory listings are sorted, and only when a listener is set; the root list
            // keeps its insertion order.
            Collections.sort(items);
            listener.onFilesLoaded(items, directory.getAbsolutePath());
        }
    }

    public void navigateUp() {
        // Reaching either storage root sends the user back to the root list instead of the
        // filesystem parent. currentDir is set only by openDirectory, which therefore has to run
        // before this.
        if (currentDir.equals(externalStorage) || currentDir.equals(secondaryStorage)) {
            loadRoots();
        } else {
            currentDir = currentDir.getParentFile();
            loadDirectory(currentDir);
        }
    }
}

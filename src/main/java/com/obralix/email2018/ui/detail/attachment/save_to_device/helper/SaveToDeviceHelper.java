/*
 * Lets a caller browse folders on device storage. loadRoots lists the secondary and external
 * storage roots, openItem descends into a chosen folder, and navigateUp climbs back, returning to
 * the roots list when a root itself is left. Each listing replaces the shared items list and is
 * pushed to the FileListListener together with the path to show. The FileItem selected flag
 * carries whether a folder lies in secondary storage from one listing into the next openItem call.
 * navigateUp reads currentDir, so openItem must have run before it.
 */
package com.obralix.email2018.ui.detail.attachment.save_to_device.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.ui.compose.FileItem;
import com.obralix.email2018.ui.compose.FileListListener;
import com.obralix.email2018.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveToDeviceHelper {
    public final String tag = "SaveToDeviceHelper";

    private FileListListener listener;
    private ArrayList<FileItem> items = new ArrayList<>();
    private boolean inSecondaryStorage;
    private File currentDir;
    private File secondaryStorage;
    private File externalStorage;
    private boolean atRoot;

    public void setListener(FileListListener listener) {
        this.listener = listener;
    }

    /**
     * At the roots there is no current folder, so the parent of external storage is reported; for
     * external storage at /a/b this gives /a.
     */
    public String getCurrentPath() {
        return atRoot ? externalStorage.getParentFile().getAbsolutePath() : currentDir.getAbsolutePath();
    }

    public boolean isInSecondaryStorage() {
        return inSecondaryStorage;
    }

    public void loadRoots() {
        atRoot = true;

        externalStorage = Environment.getExternalStorageDirectory();
        // The SECONDARY_STORAGE environment variable is read first, and a non-empty path from
        // StorageUtils below replaces it.
        if (System.getenv("SECONDARY_STORAGE") != null) {
            secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
        }

        String secondaryStoragePath = StorageUtils.getSecondaryStoragePath(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(secondaryStoragePath)) {
            secondaryStorage = new File(secondaryStoragePath);
        }

        items.clear();

        // A root is listed only if it exists on the device.
        if (secondaryStorage != null && secondaryStorage.exists()) {
            FileItem item = new FileItem(secondaryStorage);
            // `selected` marks the secondary root, and openItem reads it back into
            // inSecondaryStorage. The secondary root is listed before external storage.
            item.setSelected(true);
            items.add(item);
        }

        if (externalStorage.exists()) {
            items.add(new FileItem(externalStorage));
        }

        // The roots are reported with "/" rather than a real directory and are not sorted, so the
        // secondary root stays first.
        if (listener != null)
            listener.onFilesLoaded(items, "/");
    }

    public void openItem(FileItem item) {
        atRoot = false;

        inSecondaryStorage = item.isSelected();
        currentDir = new File(item.getPath());
        listDirectory(currentDir, inSecondaryStorage);
    }

    public void navigateUp() {
        // File equality compares paths, so leaving either root goes back to the roots list instead
        // of to the root's parent.
        if (currentDir.equals(externalStorage) || currentDir.equals(secondaryStorage)) {
            loadRoots();

        } else {
            currentDir = currentDir.getParentFile();
            listDirectory(currentDir, inSecondaryStorage);
        }
    }

    private void listDirectory(File curDir, boolean isSecondaryStorage) {
        items.clear();

        // listFiles returns null when the path is not a readable directory, and then an empty list
        // is reported.
        File[] files = curDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only folders are listed; plain files are skipped.
                if (file.isDirectory()) {
                    FileItem item = new FileItem(file);
                    item.setSelected(isSecondaryStorage);
                    items.add(item);
                }
            }
        }

        if (listener != null) {
            // Sorting uses FileItem's natural order and happens only when a listener will receive
            // the list.
            Collections.sort(items); // Sort folder list
            listener.onFilesLoaded(items, curDir.getAbsolutePath());
        }
    }

    public boolean isAtRoot() {
        return atRoot;
    }
}

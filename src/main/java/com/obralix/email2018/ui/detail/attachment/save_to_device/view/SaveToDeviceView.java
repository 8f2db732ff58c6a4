/*
 * Display callbacks driven by the save-to-device presenter: folder items, the current path and a
 * switch to the storage-roots state.
 */
package com.obralix.email2018.ui.detail.attachment.save_to_device.view;

import com.obralix.email2018.ui.base.ContextView;
import com.obralix.email2018.ui.compose.FileItem;

import java.util.ArrayList;

public interface SaveToDeviceView extends ContextView {
    void showFiles(ArrayList<FileItem> items);

    void showPath(String path);

    void showStorageRoots();
}

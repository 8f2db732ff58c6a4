/*
 * Connects SaveToDeviceHelper to a SaveToDeviceView. View requests are forwarded to the helper.
 * The presenter registers itself as the helper's listener in its constructor, so every folder
 * listing returns through onFilesLoaded to the view.
 */
package com.obralix.email2018.ui.detail.attachment.save_to_device.presenter;

import com.obralix.email2018.ui.base.BasePresenter;
import com.obralix.email2018.ui.compose.FileItem;
import com.obralix.email2018.ui.compose.FileListListener;
import com.obralix.email2018.ui.detail.attachment.save_to_device.helper.SaveToDeviceHelper;
import com.obralix.email2018.ui.detail.attachment.save_to_device.view.SaveToDeviceView;

import java.util.ArrayList;

public class SaveToDevicePresenter extends BasePresenter<SaveToDeviceView> implements FileListListener {
    private SaveToDeviceHelper helper;

    public SaveToDevicePresenter(SaveToDeviceHelper helper) {
        this.helper = helper;
        helper.setListener(this);
    }

    @Override
    public void onFilesLoaded(ArrayList<FileItem> items, String currentPath) {
        // At the roots the view first switches to its roots display, then gets the items and the
        // path.
        if (helper.isAtRoot()) {
            getView().showStorageRoots();
        }

        // getView must return an attached view whenever the helper reports a listing.
        getView().showFiles(items);
        getView().showPath(currentPath);
    }

    public void selectItem(FileItem item) {
        helper.openItem(item);
    }

    public boolean isAtRoot() {
        return helper.isAtRoot();
    }

    public String getCurrentPath() {
        return helper.getCurrentPath();
    }

    public boolean isInSecondaryStorage() {
        return helper.isInSecondaryStorage();
    }

    public void navigateUp() {
        helper.navigateUp();
    }

    public void loadRoots() {
        helper.loadRoots();
    }
}

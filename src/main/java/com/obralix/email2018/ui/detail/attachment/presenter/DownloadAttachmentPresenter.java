/*
 * Drives the attachment screen: it restores the shown attachment, decides whether to open a saved
 * copy or download it, and moves a saved file elsewhere. The constructor registers the presenter
 * as the helper's listener, so download events return here and go on to the view when one is
 * attached. Each successful move records the new path under the attachment's file-name key. The
 * helper reads that same entry when it looks for a saved copy.
 */
package com.obralix.email2018.ui.detail.attachment.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.SettingsRepository;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.ui.base.BasePresenter;
import com.obralix.email2018.ui.detail.attachment.view.AttachmentView;
import com.obralix.email2018.ui.detail.attachment.download.DownloadAttachmentHelper;
import com.obralix.email2018.ui.detail.attachment.download.DownloadListener;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.LogUtils;
import com.obralix.email2018.util.NetworkUtils;

import java.io.File;

public class DownloadAttachmentPresenter extends BasePresenter<AttachmentView> implements DownloadListener {
    private DownloadAttachmentHelper helper;

    public DownloadAttachmentPresenter(DownloadAttachmentHelper helper) {
        this.helper = helper;
        // Registering here means the helper reports to this presenter for its whole life, even
        // while no view is attached.
        helper.setListener(this);
    }

    /**
     * Expects the bundle to hold the attachment under CURR_ATTACH_FILE and the email under
     * SELECTED_EMAIL; getView is used without a null check, so a view must be attached.
     */
    public Email restoreFromBundle(Bundle savedInstanceState) {
        FileAttachment fileAttachment = savedInstanceState.getParcelable("CURR_ATTACH_FILE");
        getView().showAttachment(fileAttachment);
        return savedInstanceState.getParcelable("SELECTED_EMAIL");
    }

    public void moveAttachment(String from, FileAttachment attachment) {
        String toFile = FileUtils.joinPath(FileUtils.getDownloadsDirectory(), FileUtils.getSanitizedFilePath(attachment));
        boolean result = helper.moveFile(from, toFile);
        if (result) {
            SettingsRepository dataManager = DataHolder.getInstance().getDataManager();
            String key = FileUtils.getAttachmentFileName(attachment);
            // Recording the new path makes the next checkAndDownload open the moved file instead
            // of downloading it again; a failed move leaves the old entry in place.
            dataManager.putMapEntry(key, toFile);
        }
        getView().showResult(result, toFile);
    }

    public void moveAttachmentToFolder(String from, String path, FileAttachment attachment) {
        String toFile = FileUtils.joinPath(path, FileUtils.getSanitizedFilePath(attachment));
        boolean result = helper.moveFile(from, toFile);
        if (result) {
            SettingsRepository dataManager = DataHolder.getInstance().getDataManager();
            String key = FileUtils.getAttachmentFileName(attachment);
            dataManager.putMapEntry(key, toFile);
        }
        getView().showResult(result, toFile);
    }

    public void moveAttachmentToDocument(String from, String path, FileAttachment attachment) {
        String toFile = FileUtils.joinPath(path, FileUtils.getSanitizedFilePath(attachment));
        // Returns with no view callback when either input is empty, unlike the other moves, which
        // always report a result.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(path)) return;
        boolean result = helper.moveFileToDocument(from, toFile);
        if (result) {
            SettingsRepository dataManager = DataHolder.getInstance().getDataManager();
            String key = FileUtils.getAttachmentFileName(attachment);
            dataManager.putMapEntry(key, toFile);
        }
        getView().showResult(result, toFile);
    }

    public void checkAndDownload(Email email, FileAttachment fileAttachment) {
        try {
            String savedPath = helper.getAttachmentPath(fileAttachment);

            LogUtils.logDebug("DownloadAttachmentPresenter", "path_attach_files: " + savedPath + "|" + new File(savedPath).exists());
            // A saved copy opens even without a network; otherwise a download starts only when the
            // network is available, and showDownloading follows the request.
            if (!TextUtils.isEmpty(savedPath)) {
                getView().showFile(savedPath);
            } else if (NetworkUtils.isNetworkAvailable(getView().getContext2())) {
                helper.downloadAttachment(email, fileAttachment, FileUtils.getAttachFilesDir());
                getView().showDownloading();
            } else {
                getView().showError(getString(R.string.msg_please_check_internet_connect));
            }
        } catch (Exception e) {
            LogUtils.logDebug("DownloadAttachmentPresenter", "checkForDownloadAttachFiles error: " + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        if (getView() != null)
            getView().showProgress();
    }

    @Override
    public void onProgress(Integer percent) {
        if (getView() != null)
            getView().showDownloadProgress(percent);
    }

    @Override
    public void onComplete(String toPath) {
        if (getView() != null)
            getView().showFile(toPath);
    }

    @Override
    public void onError(String error) {
        // The helper's error text is replaced by a fixed download-failed message.
        if (getView() != null)
            getView().showDownloadFailed(getString(R.string.msg_download_file_failured));
    }

    public void cancelDownload() {
        helper.cancelDownload();
    }
}

/*
 * Defines everything the attachment presenter can ask of a page: the file's details, the start,
 * progress and result of a download, errors, and the outcome of saving a copy.
 */
package com.obralix.email2018.ui.detail.attachment.view;

import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.ui.base.ContextView;

/**
 * View contract of one attachment page, driven by DownloadAttachmentPresenter.
 */
public interface AttachmentView extends ContextView {
    /**
     * Shows the attachment's name, size and type icon.
     */
    void showAttachment(FileAttachment file);

    /**
     * The file is available at this path.
     */
    void showFile(String path);

    /**
     * A download was started; clears the previous state.
     */
    void showDownloading();

    /**
     * Waiting for the first percentage: the page shows a spinner and 0%, and its button cancels.
     */
    void showProgress();

    /**
     * Download progress in percent.
     */
    void showDownloadProgress(Integer percent);

    /**
     * Shown instead of downloading, e.g. when offline.
     */
    void showError(String msg);

    /**
     * The download failed.
     */
    void showDownloadFailed(String msg);

    /**
     * Result of saving the file to toPath.
     */
    void showResult(boolean ok, String toPath);
}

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
    void showFolder(FileAttachment file);

    /**
     * The file is available at this path.
     */
    void showTitle(String path);

    /**
     * A download was started; clears the previous state.
     */
    void showEmpty();

    void showProgress();

    /**
     * Download progress in percent.
     */
    void showTitleRes(Integer percent);

    /**
     * Shown instead of downloading, e.g. when offline.
     */
    void showError(String msg);

    /**
     * The download failed.
     */
    void showMessage(String msg);

    /**
     * Result of saving the file to toPath.
     */
    void showResult(boolean ok, String toPath);
}

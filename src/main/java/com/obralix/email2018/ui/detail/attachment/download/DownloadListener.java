/*
 * Receives a download's start, percent progress, saved path or error message.
 */
package com.obralix.email2018.ui.detail.attachment.download;

public interface DownloadListener {
    void onStart();
    void onProgress(Integer percent);
    void onComplete(String toPath);
    void onError(String error);
}

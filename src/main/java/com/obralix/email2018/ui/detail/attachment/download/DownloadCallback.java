/*
 * Extends the API callback with start and percent-progress hooks that a download reports through.
 */
package com.obralix.email2018.ui.detail.attachment.download;

import com.obralix.email2018.data.remote.client.ApiCallback;

public abstract class DownloadCallback<T> extends ApiCallback<T> {
    public abstract void onStart();
    public abstract void onProgress(Integer percent);
}

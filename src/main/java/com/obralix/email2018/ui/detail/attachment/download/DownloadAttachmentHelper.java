/*
 * Moves downloaded attachments between storage locations and starts downloads, reporting their
 * progress to a single listener. A move tries a rename first. If that fails, it tries a channel
 * copy and then a byte copy, or, for document targets, a stream opened through the content
 * resolver; a successful copy deletes the source. getAttachmentPath and the download success path
 * share the settings map keyed by the attachment's file name. A completed download records its
 * path there, and later lookups return that path while the file still exists.
 */
package com.obralix.email2018.ui.detail.attachment.download;

import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.SettingsRepository;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.LogUtils;
import com.obralix.email2018.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DownloadAttachmentHelper {
    //region VARIABLE
    public final String tag = "DownloadAttachmentHelper";
    /**
     * Null until setListener; every callback checks it, so a download also runs with no listener.
     */
    private DownloadListener listener;
    /**
     * Set true when a download starts and false on success, failure or cancel.
     */
    private boolean downloading;
    private SettingsRepository dataManager;
    //endregion

    //region CONTRUCTOR
    public DownloadAttachmentHelper() {
        dataManager = DataHolder.getInstance().getDataManager();
    }
    //endregion

    //region GETTER-SETTER
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    //endregion

    //region METHOD
    public boolean moveFile(String from, String to) {
        // Null paths fail, and equal paths succeed without touching the disk.
        if (from == null || to == null) return false;
        else if (from.equals(to)) return true;
        else {
            LogUtils.logDebug(tag, "move from:" + from);
            LogUtils.logDebug(tag, "move to:" + to);

            File fromFile = new File(from);
            File toFile = new File(to);

            // renameTo fails when source and target are on different file systems, which is why
            // the copy fallbacks follow; a whole copy then drops the source, as the rename would.
            boolean renamed = fromFile.renameTo(toFile); //Fast
            boolean result = renamed;
            LogUtils.logDebug(tag, "moveFileToOtherFolder fast2: " + result);
            if (!result) result = copyFile(fromFile, toFile); //Slow
            // The byte copy first creates the target's missing parent folders, which the channel
            // copy does not, so it can succeed where that one failed.
            if (!result) result = copyFileSlow(fromFile, toFile); //Slower
            if (result && !renamed) fromFile.delete();
            return result;
        }
    }

    /**
     * Empty paths fail and identical paths succeed. When the rename fails, it writes through the
     * DocumentFile resolved for the target path, for locations plain File writes cannot reach, and
     * then drops the source.
     */
    public boolean moveFileToDocument(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) return false;
        else if (from.equals(to)) return true;
        else {
            LogUtils.logDebug(tag, "move from:" + from);
            LogUtils.logDebug(tag, "move to:" + to);

            File fromFile = new File(from);
            File toFile = new File(to);
            DocumentFile toDocument = FileUtils.getSdCardDocumentFile(BaseApplication.getAppContext(), to);

            boolean renamed = fromFile.renameTo(toFile); //Fast
            boolean result = renamed;
            // Without a document there is no fallback, so a failed rename fails the move and the
            // source stays where it is.
            if (!result && toDocument == null) return false;
            if (!result) result = copyFileToDocument(fromFile, toFile, toDocument); //Slow
            if (result && !renamed) fromFile.delete();
            return result;
        }
    }

    /**
     * Copies the whole file in one channel transfer; any exception, such as a missing source or
     * target folder, returns false after logging the elapsed milliseconds.
     */
    public boolean copyFile(File from, File to) {
        long current = System.currentTimeMillis();
        try (FileInputStream inputStream = new FileInputStream(from);
             FileOutputStream outputStream = new FileOutputStream(to)) {
            FileChannel src = inputStream.getChannel();
            FileChannel dst = outputStream.getChannel();
            src.transferTo(0, src.size(), dst);
            inputStream.close();
            outputStream.close();

            LogUtils.logDebug(tag, "copy_delay_Success: " + (System.currentTimeMillis() - current));
            return true;
        } catch (Exception e) {
            LogUtils.logDebug(tag, "copy_file: " + e.getMessage());
            LogUtils.logDebug(tag, "copy_delay: " + (System.currentTimeMillis() - current));
            return false;
        }
    }

    public boolean copyFileSlow(File from, File to) {
        try {
            File parent = to.getParentFile();
            // A path with no parent makes getParentFile return null, and the resulting exception
            // is caught below as a failure.
            if (!parent.exists()) parent.mkdirs();

            try (InputStream in = new FileInputStream(from.getAbsolutePath());
                 OutputStream out = new FileOutputStream(to.getAbsolutePath())) {

                // Copies in 1024-byte chunks and writes only the count each read returned, so the
                // last partial chunk is not padded.
                byte[] buff = new byte[1024];
                int read = 0;
                while ((read = in.read(buff)) != -1) {
                    out.write(buff, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                return true;
            }
        } catch (FileNotFoundException e) {
            LogUtils.reportError(tag, "moveFileSlower: " + e.getMessage());
            return false;
        } catch (Exception e) {
            LogUtils.reportError(tag, "moveFileSlower: " + e.getMessage());
            return false;
        }
    }

    /**
     * Streams the source in 1024-byte chunks to the document's URI, opened in "w" mode through the
     * app's content resolver; any exception returns false after logging.
     */
    public boolean copyFileToDocument(File from, File to, DocumentFile toDocument) {
        long current = System.currentTimeMillis();
        try (FileInputStream inputStream = new FileInputStream(from);
             OutputStream outputStream = BaseApplication.getAppContext().getContentResolver().openOutputStream(toDocument.getUri(), "w")) {

            byte[] buff = new byte[1024];
            int read = 0;
            while ((read = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception e) {
            LogUtils.logDebug(tag, "copy_file: " + e.getMessage());
            LogUtils.logDebug(tag, "copy_delay: " + (System.currentTimeMillis() - current));
            return false;
        }
    }

    /**
     * Looks first for the path recorded under the attachment's file-name key, then for the
     * attachment's display name used as a path. Each counts only if that file exists, and an empty
     * string means neither does. For example, a recorded path whose file was deleted falls through
     * to the display name.
     */
    public String getAttachmentPath(FileAttachment fileAttachment) {
        String key = FileUtils.getAttachmentFileName(fileAttachment);
        String path = dataManager.getMapEntry(key);
        if (!StringUtils.isNullOrEmpty(path) && new File(path).exists()) {
            return path;
        }

        String uri = fileAttachment.getDisplayName();
        if (!StringUtils.isNullOrEmpty(uri) && new File(uri).exists()) {
            return uri;
        }

        return  "";
    }

    /**
     * Starts the download through EmailOperations and relays its start, progress, success and
     * failure to the listener; the saved location is read from the result's display name.
     */
    public void downloadAttachment(Email email, FileAttachment fileAttachment, String toPath) {
        downloading = true;
        EmailOperations.downloadAttachment(email, fileAttachment, new DownloadCallback<FileAttachment>() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onProgress(Integer percent) {
                if (listener != null)
                    listener.onProgress(percent);
            }

            @Override
            public void onSuccess(FileAttachment result) {
                downloading = false;
                String path = result.getDisplayName();
                if (listener != null)
                    listener.onComplete(path);

                // Recording the path under the attachment's key lets getAttachmentPath find
                // this copy next time, with or without a listener.
                String key = FileUtils.getAttachmentFileName(fileAttachment);
                DataHolder.getInstance().getDataManager().putMapEntry(key, path);
            }

            @Override
            public void onFailure(String error) {
                downloading = false;
                if (listener != null)
                    listener.onError(error);
            }
        });
    }

    /**
     * Clears the flag before asking EmailOperations to cancel.
     */
    public void cancelDownload() {
        downloading = false;
        EmailOperations.cancelDownload();
    }

    //endregion
}

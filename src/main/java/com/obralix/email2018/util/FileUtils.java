/*
 * Gives the app's folders for attachments and compressed images, builds attachment file names with
 * unsafe characters replaced, reads assets, and sums, prints and classifies files. The folder
 * getters create their folder inside the app's internal files or cache directory on every call and
 * return its absolute path, so callers can write to it at once. Sizes are summed from File.length
 * and printed in 1024-based units.
 */
package com.obralix.email2018.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.model.FileAttachment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Where attachments are kept, how their files are named, and file sizes.
 */
public class FileUtils {

    /** App folder of downloaded attachments (also holds alo.svg); created when missing. */
    public static String getAttachFilesDir() {
        File dir = new File(BaseApplication.getAppContext().getFilesDir(), "attach_files");
        // The result of mkdirs is ignored; it is false when the folder already exists, which is
        // fine here.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Cache folder of images shrunk before sending. */
    public static String getCompressCacheDir() {
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), "compress");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes the images left in the compress cache folder. */
    public static void clearCompressCache() {
        deleteContents(new File(getCompressCacheDir()));
    }

    private static void deleteContents(File dir) {
        // listFiles gives null when the path is not a folder or cannot be read, so nothing is
        // deleted then.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Depth first: a subfolder is emptied before its own delete, since File.delete fails
            // on a folder that still has files.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }

    public static String getDownloadsDirectory() {
        // The public Downloads folder on shared storage, not an app-private one.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String joinPath(String dir, String name) {
        // File adds or keeps one separator, so ("/a/", "b") and ("/a", "b") both give "/a/b".
        return new File(dir, name).getPath();
    }

    /** The attachment's file name with the characters a file name may not hold replaced by "_". */
    public static String getSanitizedFileName(FileAttachment attachment) {
        String name = attachment.getMimeType();
        // A null or blank value becomes "attachment".
        if (name == null || name.trim().isEmpty()) name = "attachment";
        // Each of \ / : * ? " < > | and each control character becomes "_", so "a/b:c" gives
        // "a_b_c".
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    public static String getSanitizedFilePath(FileAttachment attachment) {
        return getSanitizedFileName(attachment);
    }

    /** Key naming this attachment among all mails: its id and its file name. */
    public static String getAttachmentFileName(FileAttachment attachment) {
        // Example: id 12 and name "r.pdf" give "12_r.pdf"; the id prefix keeps same-named files of
        // different attachments apart.
        return attachment.attachmentId + "_" + getSanitizedFileName(attachment);
    }

    /** The local image that stands in for inline images (cid:) in mail bodies. */
    public static String getAloSvgPath() {
        return joinPath(getAttachFilesDir(), "alo.svg");
    }

    public static String getDefaultImagePath() {
        return getAloSvgPath();
    }

    /** The document for a file path, to write through the content resolver. */
    public static DocumentFile getSdCardDocumentFile(Context context, String path) {
        return DocumentFile.fromFile(new File(path));
    }

    public static String readAssetFile(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // The whole asset is decoded as UTF-8; the finally block closes the stream even when a
            // read fails.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static long megabytesToBytes(int megabytes) {
        // The 1024L literals make the product long, so 4096 MB does not overflow int; 5 gives
        // 5242880.
        return megabytes * 1024L * 1024L;
    }

    public static long getTotalSize(ArrayList<File> files) {
        long total = 0;
        // File.length is 0 for a missing file, so it adds nothing.
        for (File file : files) total += file.length();
        return total;
    }

    public static String formatTotalSize(ArrayList<File> files) {
        return formatFileSize(getTotalSize(files));
    }

    /** "512 B", "1.5 KB", "2.3 MB". */
    public static String formatFileSize(long bytes) {
        // Below 1024 the count is printed as is; a negative count also lands here, e.g. "-5 B".
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        // Divides by 1024 per step and stops at TB: 1536 goes to 1.5 with unit 0, printing "1.5
        // KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // "#.#" keeps at most one decimal and drops ".0", so 2048 gives "2 KB"; the separator
        // follows the default locale.
        return new DecimalFormat("#.#").format(size) + " " + units[unit];
    }

    public static boolean isImageFile(String name) {
        return hasExtension(name, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "svg");
    }

    public static boolean isVideoFile(String name) {
        return hasExtension(name, "mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");
    }

    private static boolean hasExtension(String name, String... extensions) {
        if (name == null) return false;
        // Lower-cased with a fixed locale, so "PHOTO.JPG" matches in any device language.
        String lower = name.toLowerCase(Locale.US);
        // The dot is required: "x.jpeg" matches, a bare "jpg" does not.
        for (String ext : extensions) if (lower.endsWith("." + ext)) return true;
        return false;
    }
}

/*
 * Captures a File's name, path, type, modification time and size when the object is built, and
 * adds a selection flag that can be changed later. Items sort by name, ignoring case. For a
 * directory, childCount holds how many of its entries are readable and not hidden.
 */
package com.obralix.email2018.ui.compose;

import java.io.File;

public class FileItem implements Comparable {

    private String path;
    private String name;
    private boolean directory;
    private boolean selected;
    public int childCount = 0;
    private long lastModified;
    private long size;

    public FileItem(File file) {
        // A null file leaves every field at its default, so name stays null and compareByName on
        // this item throws.
        if (file == null) return;
        name = file.getName();
        path = file.getAbsolutePath();
        directory = file.isDirectory();
        lastModified = file.lastModified();
        size = file.length();

        if (file.isDirectory()) {
            countReadableChildren(file);
        }
    }

    public void countReadableChildren(File file) {
        int count = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Hidden or unreadable entries are skipped, so childCount can be lower than the
                // number of entries listed.
                if (f.canRead() && !f.isHidden()) {
                    count++;
                }
            }
        }
        childCount = count;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }

    public int compareByName(FileItem fileItem) {
        if (name == null) {
            throw new IllegalArgumentException();
        } else {
            // Both names are lowercased first, so "a.txt" sorts before "B.txt" even though 'B' is
            // below 'a' in plain string order.
            return name.toLowerCase().compareTo(fileItem.getName().toLowerCase());
        }
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((FileItem) o);
    }
}

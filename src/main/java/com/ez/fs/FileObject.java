/*
 * Holds the state that every entry shares and derives the rest lazily. The name comes from the
 * path's last segment, the type comes from computeType once and is then cached, and the shown name
 * and the absolute path fall back to the name and the path. Many getters are aliases that chain to
 * length, lastModified, getType or getAbsolutePath, so a subclass that overrides one of those
 * changes every alias. Extras sit in a map that is created on the first put.
 */
package com.ez.fs;

import java.util.HashMap;
import java.util.Map;

/**
 * Root of the file model: a named entry at a path, with type, size, time and free-form extras.
 * FileStat, FileEntry, FileEntry4, FileLocation and FileEntry2 are the names the callers use for it.
 */
public abstract class FileObject {
    protected String name;
    protected String fileName;
    protected String displayName;
    protected String sortKey;
    protected String path;
    protected String absolutePath;
    protected EntryType type;
    /**
     * UNRESOLVED doubles as "not yet detected", so an entry that detects as UNRESOLVED is asked
     * again on every getType call.
     */
    protected EntryType cachedType = EntryType.UNRESOLVED;
    public long size;
    public long lastModified;
    private Map<String, Object> extras;

    protected FileObject() {
    }

    protected FileObject(String path) {
        this.path = path;
        this.absolutePath = path;
    }

    public String getName() {
        if (name == null && path != null) {
            // Example: path "/sdcard/Music/" gives the name "Music".
            name = nameOf(path);
        }
        return name;
    }

    /** Names the entry; once named, renaming also replaces the last segment of its paths. */
    public void setName(String newName) {
        // name stays null until getName derives it or a constructor sets it, so setName rewrites
        // the paths only when that has already happened. Example: name "a.txt" and path "/x/a.txt"
        // with setName("b.txt") give path "/x/b.txt".
        if (name != null) {
            path = rename(path, newName);
            absolutePath = rename(absolutePath, newName);
        }
        name = newName;
        fileName = newName;
    }

    private static String nameOf(String p) {
        // The trailing slash is dropped everywhere except on "/" itself. For "/", lastIndexOf
        // gives 0, so the name is the empty string.
        String s = p.endsWith("/") && p.length() > 1 ? p.substring(0, p.length() - 1) : p;
        return s.substring(s.lastIndexOf('/') + 1);
    }

    private static String rename(String p, String newName) {
        if (p == null) {
            return null;
        }
        // Example: "/x/dir/" with "d2" gives "/x/d2", and the trailing slash is not restored. A
        // path with no slash becomes just the new name.
        boolean slash = p.endsWith("/") && p.length() > 1;
        String s = slash ? p.substring(0, p.length() - 1) : p;
        int i = s.lastIndexOf('/');
        return (i < 0 ? "" : s.substring(0, i + 1)) + newName;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : getName();
    }

    public String getPath() {
        return path;
    }

    public String getAbsolutePath() {
        return absolutePath != null ? absolutePath : getPath();
    }

    public String getRealPath() {
        return getAbsolutePath();
    }

    public String getFullPath() {
        return getAbsolutePath();
    }

    public String getDisplayPath() {
        return getPath();
    }

    public String getUrl() {
        return getAbsolutePath();
    }

    public String getCacheKey() {
        // The key changes whenever the modification time does, so anything cached under it goes
        // stale when the file is edited.
        return getAbsolutePath() + "_" + lastModified();
    }

    public EntryType getType() {
        // A type that was set explicitly wins over detection and is never checked against the disk
        // again.
        if (type != null && type != EntryType.UNRESOLVED) {
            return type;
        }
        if (cachedType == EntryType.UNRESOLVED) {
            cachedType = detectType();
        }
        return cachedType;
    }

    public EntryType getFileType() {
        return getType();
    }

    public EntryType getKind() {
        return getType();
    }

    protected EntryType detectType() {
        return computeType();
    }

    protected EntryType computeType() {
        return EntryType.UNRESOLVED;
    }

    public boolean isRoot() {
        String p = getPath();
        return p != null && (p.equals("/") || p.endsWith("://"));
    }

    public boolean exists() {
        // Here existence only means that a type resolved; LocalFile overrides this and asks the
        // disk instead.
        return getType() != EntryType.UNRESOLVED;
    }

    public long length() {
        return size;
    }

    public long getSize() {
        return length();
    }

    public long getLength() {
        return getSize();
    }

    public long lastModified() {
        return lastModified;
    }

    public long getLastModified() {
        return lastModified();
    }

    public long getModifiedTime() {
        return getLastModified();
    }

    public long getChildCount() {
        return 0L;
    }

    public long getFreeSpace() {
        return 0L;
    }

    public FileSystem getFileSystem() {
        return FileSystem.forPath(getAbsolutePath());
    }

    protected boolean canRead() {
        return true;
    }

    protected boolean canWrite() {
        return true;
    }

    protected boolean canDelete() {
        return canWrite();
    }

    protected boolean isSelectable() {
        return true;
    }

    protected boolean isBrowsable() {
        return getType().isDirectory();
    }

    protected boolean isNavigable() {
        return isBrowsable();
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public void setExtra(String key, String value) {
        putExtra(key, value);
    }

    public Object getAttribute(String key) {
        return getExtra(key);
    }

    @Override
    public String toString() {
        return getAbsolutePath();
    }
}

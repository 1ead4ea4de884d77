package com.ez.fs;

/** Name, attributes (SMB FILE_ATTRIBUTE_* bits), size and time of a file on a network share. */
public class FileInfo {
    private final String name;
    private final long attributes;
    private final long size;
    private final long lastModified;

    public FileInfo(String name, long attributes, long size, long lastModified) {
        this.name = name;
        this.attributes = attributes;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public long getAttributes() {
        return attributes;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }
}

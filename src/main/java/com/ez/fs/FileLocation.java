package com.ez.fs;

/** An entry known by its path alone, such as a folder or a page scheme like "log://". */
public class FileLocation extends FileEntry4 {
    protected FileLocation() {
    }

    public FileLocation(String path) {
        super(path);
    }

    public FileLocation(String name, EntryType type, String path) {
        super(path);
        this.name = name;
        this.type = type;
    }

    /** A folder known by its listed path and by the local path that holds its files. */
    public FileLocation(String path, String absolutePath, EntryType type, String name) {
        super(path);
        this.absolutePath = absolutePath;
        this.type = type;
        this.name = name;
    }

    @Override
    protected EntryType computeType() {
        return EntryType.DIRECTORY;
    }
}

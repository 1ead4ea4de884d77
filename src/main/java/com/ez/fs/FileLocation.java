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

    @Override
    protected EntryType computeType() {
        return EntryType.DIRECTORY;
    }
}

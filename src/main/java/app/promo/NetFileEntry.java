/*
 * Adapts a NetFileInfo to the FileEntry2 model: path and name are set from it at construction, and
 * size, modification time and directory type are read from it. Child count and free space always
 * report 0. Readability is checked live through FileOps rather than taken from the info.
 */
package app.promo;

import com.ez.explorer.pop.netfs.NetFileInfo;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry2;

import lombok.SneakyThrows;

/**
 * @usage 局域网 file 对象
 */
public class NetFileEntry extends FileEntry2 {

    private NetFileInfo info = null;

    /**
     * The info must be non-null, since its path is read before the field is assigned.
     */
    public NetFileEntry (NetFileInfo info) {
        super(info.path);
        this.info = info;
        setName(info.name);
    }

    public void setDisplayName(String sname) {
        this.displayName = sname;
    }

    public void setSortKey(String skey) {
        this.sortKey = skey;
    }

    @Override
    protected boolean isSelectable() {
        return isBrowsable();
    }

    /**
     * Plain files are always browsable; directories only when folder_type is 0 or 64. isSelectable
     * uses the same rule.
     */
    @Override
    protected boolean isBrowsable() {
        return !info.isDirectory || info.folder_type == 0
                || info.folder_type == 64;
    }

    /**
     * @return 是否可以进入
     */
    @Override
    protected boolean isNavigable() {
        return true;
    }

    /**
     * Returns the type of the entry.
     * @return the entry type.
     */
    @Override
    protected EntryType computeType() {
        return info.isDirectory ? EntryType.DIRECTORY : EntryType.FILE;

    }

    @Override
    public EntryType getType() {
        // The type is worked out once and cached in cachedType, since the wrapped info's
        // isDirectory flag is read only on the first call.
        if (cachedType==EntryType.UNRESOLVED) {
            cachedType = computeType();
        }
        return cachedType;
    }

    @Override
    @SneakyThrows
    public boolean canRead() {
        // Any failure from FileOps.isReadable is wrapped in FileSystemException; @SneakyThrows
        // lets it propagate without a throws clause, even if it is checked.
        try {
            return FileOps.isReadable(info.path);
        } catch (Exception e) {
            throw new com.ez.fs.FileSystemException(e);
        }
    }

    @Override
    public long getChildCount() {
        return 0L;
    }

    @Override
    public long getSize() {
        return info.size;
    }

    @Override
    public long getLastModified() {
        return info.lastModifiedTime;
    }

    @Override
    public long getFreeSpace() {
        return 0L;
    }
}

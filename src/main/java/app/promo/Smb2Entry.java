/*
 * Describes one entry on an SMB2 share, built either from a listing's FileInfo or from a bare URL
 * with a known kind. exists asks the share whether that path is still there as a file or a folder.
 */
package app.promo;

import com.ez.fs.EntryType;
import com.ez.fs.FileEntry2;
import com.ez.fs.FileInfo;
import com.ez.fs.FileSystemException;
import com.hierynomus.msfscc.FileAttributes;

import java.util.EnumSet;

class Smb2Entry extends FileEntry2 {

    protected boolean writable = true;
    protected boolean readable = true;

    public Smb2Entry(FileInfo info, String parent) {
        super(parent);
        String name = info.getName();
        try {
            // The attribute bitmask becomes an EnumSet, and its directory flag decides both the
            // slash trim and the entry type. Any failure is printed, and size and type are left as
            // they were.
            EnumSet<FileAttributes> attributes = FlagsUtil.INSTANCE.toEnumSet(info.getAttributes(), FileAttributes.class);
            if (attributes.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {

                if (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
            }
            size = info.getSize();
            if (attributes.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                type = EntryType.DIRECTORY;
            } else {
                type = EntryType.FILE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setName(name);
    }

    /**
     * Sets only the type. Name, size and permissions are not filled in, and readable and writable
     * stay true.
     */
    public Smb2Entry(String url, boolean isDir) {
        super(url);
        if (isDir) {
            type = EntryType.DIRECTORY;
        } else {
            type = EntryType.FILE;
        }
    }

    @Override
    public void setName(String path) {
        // 文件名替换修改
        boolean initialized = name != null;
        super.setName(path);
        if (initialized && getType().isDirectory()) {
            // 目录需要后缀 /
            if (!this.path.endsWith("/")) {
                this.path += "/";
            }
            if (!absolutePath.endsWith("/")) {
                absolutePath += "/";
            }
        }
    }

    @Override
    public boolean exists() throws FileSystemException {
        try {
            // The share is found from absolutePath, while the check uses path, and the stored type
            // picks folderExists or fileExists; any failure becomes a FileSystemException.
            SmbShare share = SmbAccess.getDiskShare(absolutePath);
            if (type == EntryType.DIRECTORY) {
                return share.folderExists(path);
            } else {
                return share.fileExists(path);
            }
        } catch (Exception e) {
            throw new FileSystemException(e);
        }
    }

    @Override
    protected boolean canRead() {
        return readable;
    }

    @Override
    protected boolean canWrite() {
        return writable;
    }

    @Override
    protected boolean canDelete() {
        return canWrite();
    }
}

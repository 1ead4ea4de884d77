/*
 * Describes one SMB entry built from a jcifs SmbFile. It copies the size, permissions,
 * modification time and type at construction and asks the server again only in exists.
 */
package app.promo;

import com.ez.fs.FileEntry2;
import com.ez.fs.EntryType;
import com.ez.fs.FileSystemException;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class Smb1Entry extends FileEntry2 {

    protected boolean writable = true;
    protected boolean readable = true;

    /**
     * A directory name ending in "/" is trimmed here. If any SmbFile query throws, the exception
     * is printed and the remaining fields keep their defaults.
     */
    public Smb1Entry(SmbFile f, String parent) {
        super(parent);
        String name = f.getName();
        try {
            if (f.isDirectory()) {
                if (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
            }
            size = f.length();
            writable = f.canWrite();
            readable = f.canRead();
            lastModified = f.getLastModified();
            if (f.isDirectory()) {
                type = EntryType.DIRECTORY;
            } else {
                type = EntryType.FILE;
            }
        } catch (SmbException e) {
            e.printStackTrace();
        }
        setName(name);
    }

    /**
     * When a name was already set and the entry is a directory, both path and absolutePath are
     * made to end in "/" after the base class sets them.
     */
    @Override
    public void setName(String path) {
        boolean inited = name != null;
        super.setName(path);
        if (inited && getType().isDirectory()) {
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
            return new SmbFile(getAbsolutePath()).exists();
        } catch (SmbException e) {
            throw new FileSystemException(e);
        } catch (MalformedURLException e) {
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

    /**
     * Deletion is allowed exactly when writing is.
     */
    @Override
    protected boolean canDelete() {
        return canWrite();
    }
}

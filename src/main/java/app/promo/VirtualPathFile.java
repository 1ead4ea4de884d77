/*
 * Shows a FileEntry4 under a parent path and forwards existence, size, time, type and renames to
 * the wrapped target. For a plain parent, the path is the parent plus the target name, built at
 * once. For a virtual parent, it is built lazily in getPath from the target's path relative to
 * root, or to the real path of the base.
 */
package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry2;
import com.ez.fs.FileEntry4;

public class VirtualPathFile extends FileEntry2 {

    public VirtualPathFile(String virtualPath, String root, FileEntry4 targetEntry) {
        if (PathUtils.isVirtualPath(virtualPath)) {
            this.basePath = virtualPath;
            this.rootPath = root;
            path = null;

        } else {
            path = (!virtualPath.endsWith("/") ? virtualPath + '/' : virtualPath) + targetEntry.getName();
        }
        absolutePath = targetEntry.getAbsolutePath();
        this.target = targetEntry;
        fileName = targetEntry.getName();
    }

    private FileEntry4 target = null;
    private String basePath;
    private String rootPath;

    public int position;

    @Override
    public void setName(String name) {
        // Builds the lazy path first so its parent can be checked.
        if (path == null) {
            getPath();
        }

        // Under a virtual parent only the text after the last '#' is kept, so a#c.jpg becomes
        // c.jpg.
        if (fileName != null && PathUtils.isVirtualPath(PathUtils.getParentPath(path))) {
            // keep only the part after the last '#'
            name = name.substring(name.lastIndexOf("#") + 1);
        }

        super.setName(name);
        target.setName(name);
    }

    @Override
    public String getPath() {
        if (path == null) {
            String fullPath = PathUtils.normalizePath(target.getAbsolutePath());
            String relative;
            if (rootPath != null) {
                relative = fullPath.substring(rootPath.length());
            } else {
                // Without a root, the prefix removed is the normalised real path behind the
                // virtual base.
                relative = fullPath.substring(PathUtils.normalizePath(PathUtils.toRealPath(basePath)).length());
            }
            // Flattens the relative path into one name: /a/b.jpg becomes #a#b.jpg, appended after
            // the base and a slash.
            relative = relative.replace("/", "#");
            path = (basePath.charAt(basePath.length() - 1) == '/' ? basePath : basePath + '/') + relative;
        }
        return super.getPath();
    }

    @Override
    public boolean exists() {
        return target.exists();
    }

    @Override
    public long length() {
        return target.length();
    }

    @Override
    public long lastModified() {
        return target.lastModified();
    }

    @Override
    protected EntryType detectType() {
        // Anything the target does not report as a directory is treated as a plain file.
        return target.getType().isDirectory() ? EntryType.FOLDER : EntryType.FILE;
    }

    public FileEntry4 getTarget() {
        return target;
    }

}

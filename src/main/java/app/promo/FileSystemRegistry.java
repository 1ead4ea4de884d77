package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileSystem;

import java.util.ArrayList;
import java.util.List;

/** Which paths the local file system serves: file:// URLs and the mounted storage volumes. */
public class FileSystemRegistry {
    private static final FileSystemRegistry INSTANCE = new FileSystemRegistry();

    private volatile List<String> prefixes;

    public static FileSystemRegistry getInstance() {
        return INSTANCE;
    }

    private FileSystemRegistry() {
        reload();
    }

    /** Re-reads the mounts, e.g. after root access or a volume changed. */
    public void reload() {
        PathUtils.setMountsChanged(true);
        List<String> list = new ArrayList<>();
        list.add("file://");
        for (String root : PathUtils.getStoragePaths()) {
            list.add(root + "/");
        }
        prefixes = list;
    }

    /** The file system that serves path, or null when none is registered for it. */
    public FileSystem find(String path) {
        String p = PathUtils.normalizeDirPath(path);
        if (p != null) {
            for (String prefix : prefixes) {
                if (p.startsWith(prefix)) {
                    return FileSystem.getInstance();
                }
            }
        }
        return null;
    }
}

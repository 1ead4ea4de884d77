package app.promo;

import java.util.concurrent.ConcurrentHashMap;

/** The folders of the file index by path ("/a/b/"), with their directory row ids. */
public class CacheRegistry {
    private static final CacheRegistry INSTANCE = new CacheRegistry();
    private final ConcurrentHashMap<String, Long> folders = new ConcurrentHashMap<>();

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    /** A folder path ends with "/"; a file's folder is the one holding it. */
    static String folderOf(String path) {
        return path.endsWith("/") ? path : path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** The directory row id of the indexed folder at or holding the path, or null. */
    public Long lookup(String path) {
        return path == null ? null : folders.get(folderOf(path));
    }

    void register(String folder, long id) {
        folders.put(folder, id);
    }
}

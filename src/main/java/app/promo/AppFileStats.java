package app.promo;

import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.Map;

/** Files in app folders, grouped by app; its files are the app folders. */
public class AppFileStats extends DuplicateGroups {
    private final Map<AppFolder, DuplicateGroups> groups;

    public AppFileStats(Map<AppFolder, DuplicateGroups> groups, int folderCount, int fileCount, long totalSize) {
        super(new ArrayList<com.ez.fs.FileEntry4>(groups.keySet()), folderCount, fileCount, totalSize);
        this.groups = groups;
    }

    public Map<AppFolder, DuplicateGroups> getGroups() {
        return groups;
    }

    /** Each app folder with its files and their total size. */
    public Map<AppFolder, QueryResult> getFolderResults() {
        Map<AppFolder, QueryResult> results = new LinkedHashMap<>();
        for (Map.Entry<AppFolder, DuplicateGroups> e : groups.entrySet()) {
            results.put(e.getKey(), new QueryResult(e.getValue().getFiles(), e.getValue().getSize()));
        }
        return results;
    }
}

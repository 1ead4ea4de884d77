package app.promo;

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
}

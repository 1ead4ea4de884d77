package app.promo;

import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Redundant files grouped by kind (empty files, .tmp, .log, empty folders); its files are all the groups' files. */
public class RedundantStats extends DuplicateGroups {
    private final Map<String, List<FileEntry4>> groupMap;

    public RedundantStats(Map<String, List<FileEntry4>> groupMap, int folderCount, int fileCount, long totalSize) {
        super(new ArrayList<FileEntry4>(), folderCount, fileCount, totalSize);
        this.groupMap = groupMap;
        for (List<FileEntry4> group : groupMap.values()) {
            getFiles().addAll(group);
        }
    }

    public Map<String, List<FileEntry4>> getGroupMap() {
        return groupMap;
    }

    public Map<String, List<FileEntry4>> getGroups() {
        return groupMap;
    }
}

package app.promo;

import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/** Reads a finished duplicate index: every copy (type 0), or the spare copies past each group's first (type 1). */
public class DuplicateQueries {
    public static QueryResult buildResult(DuplicateIndex index, int type) {
        List<FileEntry4> files = new ArrayList<>();
        long size = 0;
        for (List<FileEntry4> group : index.getGroups()) {
            for (int i = type == 1 ? 1 : 0; i < group.size(); i++) {
                files.add(group.get(i));
                size += group.get(i).length();
            }
        }
        return new QueryResult(files, size);
    }

    public static DuplicateSummary buildSummary(DuplicateIndex index) {
        return new DuplicateSummary(index.getGroups());
    }
}

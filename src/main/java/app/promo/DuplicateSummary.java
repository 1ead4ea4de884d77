package app.promo;

import com.ez.fs.FileEntry4;

import java.util.List;

/** The duplicate card's result: groups of files with the same content. */
public class DuplicateSummary extends AnalysisResult {
    private final List<List<FileEntry4>> groups;

    public DuplicateSummary(List<List<FileEntry4>> groups) {
        super("duplicate", "duplicate");
        this.groups = groups;
        long size = 0;
        int count = 0;
        for (List<FileEntry4> group : groups) {
            count += group.size();
            for (FileEntry4 f : group) {
                size += f.length();
            }
        }
        setValue("count", count);
        setValue("size", size);
        setFinished();
    }

    public List<List<FileEntry4>> getGroups() {
        return groups;
    }
}

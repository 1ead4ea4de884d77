package app.promo;

import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/** The duplicate card's result: groups of files with the same content; its files are all the groups' files. */
public class DuplicateSummary extends DuplicateGroups {
    private final List<List<FileEntry4>> groups;

    public DuplicateSummary(List<List<FileEntry4>> groups) {
        super(new ArrayList<FileEntry4>(), 0, 0, 0);
        this.groups = groups;
        for (List<FileEntry4> group : groups) {
            getFiles().addAll(group);
        }
    }

    @Override
    public int getFileCount() {
        return getFiles().size();
    }

    @Override
    public long getSize() {
        long size = 0;
        for (FileEntry4 f : getFiles()) {
            size += f.length();
        }
        return size;
    }

    public List<List<FileEntry4>> getGroups() {
        return groups;
    }
}

package app.promo;

import com.ez.fs.FileStat;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Turns each file the folder scan meets into an entry, or drops it (null). */
public class FileAnalyzer {
    private final List<String> roots = new ArrayList<>();

    public void reset() {
        roots.clear();
    }

    public void setScanRoots(List<String> scanRoots) {
        roots.addAll(scanRoots);
    }

    /** The file's entry when it lies under a scan root and this analyzer takes its kind. */
    public FileStat analyze(File file) {
        for (String root : roots) {
            if ((file.getPath() + "/").startsWith(root) && accept(file)) {
                return new LocalFile(file);
            }
        }
        return null;
    }

    protected boolean accept(File file) {
        return true;
    }
}

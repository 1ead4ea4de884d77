package com.ez.explorer.pop.app.analysis;

import com.ez.explorer.util.BackgroundExecutor;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyses listed entries in the background: each folder gets the number of its items (extra
 * "child_count"); the listener hears of each entry and of the end.
 */
public class AnalysisManager {
    public interface AnalysisListener {
        void onAnalysisFinished();

        void onItemAnalyzed(FileEntry4 fileEntry4);
    }

    private static final AnalysisManager instance = new AnalysisManager();

    public static AnalysisManager getInstance() {
        return instance;
    }

    public void analyze(String path, List<FileEntry4> entries, final AnalysisListener listener) {
        final List<FileEntry4> list = new ArrayList<>(entries);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FileEntry4 entry : list) {
                    if (entry.getFileType().isDirectory()) {
                        String[] children = new File(entry.getAbsolutePath()).list();
                        if (children != null) {
                            entry.putExtra("child_count", children.length);
                        }
                    }
                    listener.onItemAnalyzed(entry);
                }
                listener.onAnalysisFinished();
            }
        });
    }
}

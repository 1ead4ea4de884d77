package app.promo;

import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.fs.FileEntry4;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The analysis work of a path, reported step by step; keeps the apps analysed, by package. */
public class AnalysisTask {
    private static final AnalysisTask instance = new AnalysisTask();
    private final Map<String, AppEntry> apps = new HashMap<>();

    public static AnalysisTask getInstance() {
        return instance;
    }

    public synchronized void register(AppEntry app) {
        apps.put(app.getPackageName(), app);
    }

    /** Told when files of the analysed paths were moved or deleted. */
    public interface Callback {
        default void onFilesChanged(List<FileEntry4> files) {
        }
    }

    /** Files were moved or deleted: the analysis runs again; the callback hears which. */
    public void update(List<FileEntry4> files, Callback callback) {
        AnalysisCtrl.getInstance().exclude(files);
        AnalysisCtrl.getInstance().rescan();
        callback.onFilesChanged(files);
    }

    public interface AnalysisCallback {
        /** A step (by its id) of the path's analysis is done. */
        void onAnalysisFinished(String path, int step, boolean cancelled);

        void onStateChanged(String path, int state, boolean cancelled);
    }
}

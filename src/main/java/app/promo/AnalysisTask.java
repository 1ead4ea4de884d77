package app.promo;

import java.util.HashMap;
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

    public interface AnalysisCallback {
        /** A step (by its id) of the path's analysis is done. */
        void onAnalysisFinished(String path, int step, boolean cancelled);

        void onStateChanged(String path, int state, boolean cancelled);
    }
}

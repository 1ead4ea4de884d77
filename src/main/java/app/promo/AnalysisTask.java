package app.promo;

/** The analysis work of a path, reported step by step. */
public class AnalysisTask {
    public interface AnalysisCallback {
        /** A step (by its id) of the path's analysis is done. */
        void onAnalysisFinished(String path, int step, boolean cancelled);

        void onStateChanged(String path, int state, boolean cancelled);
    }
}

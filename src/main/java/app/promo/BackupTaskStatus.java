package app.promo;

/**
 * Receives the progress of a running {@link FileTask}.
 */
public abstract class BackupTaskStatus {

    /**
     * Progress counters of a task: phase 1 counting, 2 working, 3 deleting the source, 4 connecting.
     */
    public static class ProgressInfo {
        public int phase;
        public int stage;
        public String path;
        public String message;
        public long total;
        public long done;
        public long deleteTotal;
        public long deleteDone;
        public boolean hasExtra;
        public long extraTotal;
        public long extraDone;
        public long totalItems;
        public long totalBytes;
        public long doneBytes;
        public long fileCount;
        public long totalSize;
        public long progress;
        public long speed;
        public boolean running;
        public boolean rootPresent;
    }

    public abstract void onProgress(FileTask task, ProgressInfo progress);
}

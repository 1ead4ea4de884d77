package app.promo;

/**
 * Told each time a {@link FileTask} moves from one status to another
 * (1 waiting, 2 running, 3 paused, 4 done, 5 failed or cancelled).
 */
public interface TaskStatusListener {
    void onTaskStatusChange(FileTask task, int oldStatus, int newStatus);
}

package app.promo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks of this run of the app, oldest first, for the download manager.
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    private final List<FileTask> tasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return instance;
    }

    public synchronized void add(FileTask task) {
        tasks.add(task);
    }

    public synchronized List<FileTask> getTasks() {
        return new ArrayList<>(tasks);
    }
}

package app.promo;

import java.util.concurrent.CopyOnWriteArrayList;

/** The new-file log: records created and modified files and passes each record to its listeners. */
public class LogManager {
    private static final LogManager instance = new LogManager();
    private final CopyOnWriteArrayList<FileListener> listeners = new CopyOnWriteArrayList<FileListener>();

    public static LogManager getInstance() {
        return instance;
    }

    public void registerListener(FileListener l) {
        listeners.addIfAbsent(l);
    }

    public void logCreated(FileItem item) {
        for (FileListener l : listeners) {
            l.onCreateLog(item);
        }
    }

    public void logModified(FileItem item) {
        for (FileListener l : listeners) {
            l.onModifyLog(item);
        }
    }

    public void addListener(FileListener l) {
        registerListener(l);
    }
}

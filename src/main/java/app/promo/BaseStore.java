package app.promo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A store of file records written in batches; its listeners hear when a batch is written. All
 * stores post their work to one background thread, so writes keep their order.
 */
public abstract class BaseStore {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "file-store");
        t.setDaemon(true);
        return t;
    });
    protected final DbHelper db = DbHelper.getInstance();

    public interface FlushListener {
        void onFlush();

        void onItemSetFlushed(Set<FileItem> items);

        void onItemsFlushed(List<FileItem> items);

        default void onFlushed(Set<FileItem> items) {
            onItemSetFlushed(items);
        }

        default void onFlushed(List<FileItem> items) {
            onItemsFlushed(items);
        }
    }

    protected BaseStore() {
        init();
    }

    protected abstract String getTableName();

    protected abstract void init();

    protected void post(Runnable task) {
        WRITER.execute(task);
    }

    protected boolean isCancelled() {
        return Thread.currentThread().isInterrupted();
    }

    protected void done(FlushListener listener) {
        if (listener != null) {
            listener.onFlush();
        }
    }
}

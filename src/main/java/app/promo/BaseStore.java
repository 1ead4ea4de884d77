package app.promo;

import java.util.List;
import java.util.Set;

/** A store of file records written in batches; its listeners hear when a batch is written. */
public abstract class BaseStore {
    public interface FlushListener {
        void onFlush();

        void onItemSetFlushed(Set<FileItem> items);

        void onItemsFlushed(List<FileItem> items);
    }
}

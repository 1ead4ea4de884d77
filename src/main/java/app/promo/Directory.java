package app.promo;

import java.io.IOException;
import java.util.List;

/** A folder of a USB volume. */
public interface Directory {
    String getPath();

    List<Entry> list() throws IOException;

    class Entry {
        public final String name;
        public final boolean directory;
        public final long size;
        /** The last write time (ms), 0 when the volume keeps none. */
        public long lastModified;

        public Entry(String name, boolean directory, long size) {
            this.name = name;
            this.directory = directory;
            this.size = size;
        }
    }
}

package app.promo;

import java.io.IOException;

/** Opens an archive file with the reader for its format. */
public class ArchiveFactory {

    public static Archive open(String path, String charset, boolean readOnly) throws IOException {
        return openWithEngine(path, charset, readOnly, null);
    }

    /** engine: a reader by name (ArchiveEngines), or null for the one of the format; none other than zip is in this build. */
    public static Archive openWithEngine(String path, String charset, boolean readOnly, String engine) throws IOException {
        if (engine != null) {
            throw new IOException("NOT_SUPPORTED_ENGINE " + engine);
        }
        return new Archive(path, charset);
    }
}

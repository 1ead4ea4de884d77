/*
 * Opens a zip file with zip4j and builds an in-memory tree of Entry objects keyed by path, so the
 * explorer can browse and extract the archive as files. open fills the map, and getEntry triggers
 * it lazily. It creates every parent folder that an entry implies, and for names without the UTF-8
 * flag it can pick a charset that reads all of them. extract walks that tree to disk, while cancel
 * sets a flag that both open and extract poll.
 */
package app.promo;

import com.ez.explorer.util.CharsetUtils;
import com.ez.io.model.ArchiveEntryFile;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.InternalZipConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An archive file of the device (zip and jar), read entry by entry; entries are named by their path inside, "/" the root. */
public class Archive {
    private static final Charset CP437 = Charset.forName(InternalZipConstants.ZIP_STANDARD_CHARSET_NAME);
    private final String filePath;
    private final ZipFile zip;
    /**
     * True when no usable charset was given; names are then decoded through namesCharset instead
     * of a fixed charset.
     */
    private final boolean auto;
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    /**
     * Volatile so that a cancel from another thread is seen by a running open or extract.
     */
    private volatile boolean cancelled;

    Archive(String filePath, String charset) throws IOException {
        this.filePath = filePath;
        zip = new ZipFile(filePath);
        auto = charset == null || !Charset.isSupported(charset);
        if (!auto) {
            zip.setCharset(Charset.forName(charset));
        }
        // The charset is applied before the validity check. The path must be a regular file, and
        // zip4j must accept it as a zip.
        if (!new File(filePath).isFile() || !zip.isValidZipFile()) {
            throw new IOException("Not a supported archive");
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isEncrypted() throws IOException {
        return zip.isEncrypted();
    }

    /** Reads the first encrypted entry with the password: false when it does not open it. */
    public boolean checkPassword(String password) {
        // The password stays set after the call, whether it opened the entry or not. An archive
        // with no encrypted file entry returns true without reading anything. The entry is read to
        // its end, so a wrong password surfaces as an IOException.
        try {
            setPassword(password);
            for (FileHeader h : zip.getFileHeaders()) {
                if (h.isEncrypted() && !h.isDirectory()) {
                    try (InputStream in = zip.getInputStream(h)) {
                        byte[] buf = new byte[8192];
                        while (in.read(buf) > 0) {
                        }
                    }
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setPassword(String password) {
        zip.setPassword(password == null ? null : password.toCharArray());
    }

    /** Reads the entry list; folders that the archive only implies are made too. */
    public void open() throws IOException {
        entries.clear();
        cancelled = false;
        // The root "/" exists before any header is read, so entryOf's recursion over parents
        // always ends there.
        entries.put("/", new Entry("/", null));
        Charset names = auto ? namesCharset() : null;
        for (FileHeader h : zip.getFileHeaders()) {
            if (cancelled) {
                return;
            }
            // zip4j decoded the name as CP437, which maps each byte to one char. Re-encoding with
            // CP437 therefore recovers the raw bytes, which are then decoded with the chosen
            // charset.
            String name = "/" + (names != null && !h.isFileNameUTF8Encoded()
                    ? new String(h.getFileName().getBytes(CP437), names) : h.getFileName()).replace('\\', '/');
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            // Drops the bare root and any path with a ".." segment: "a/../b" becomes "/a/../b/",
            // which contains "/../". Folder headers leave header null, and a repeated name reuses
            // the same Entry, so the later header wins.
            if (name.length() > 1 && !(name + "/").contains("/../")) {
                entryOf(name).header = h.isDirectory() ? null : h;
            }
        }
    }

    /** Auto: zip4j reads names without the UTF-8 flag as CP437 (byte for byte); the first multi-byte encoding of the picker that reads all of them, else null (CP437). */
    private Charset namesCharset() throws IOException {
        // Tries the picker's encodings from index 1 and stops at the first whose encoder uses at
        // most one byte per char. newDecoder reports bad input as an exception, so a single
        // unreadable name rejects the whole encoding.
        for (int i = 1; i < CharsetUtils.NAMES.length && Charset.forName(CharsetUtils.NAMES[i]).newEncoder().maxBytesPerChar() > 1; i++) {
            Charset cs = Charset.forName(CharsetUtils.NAMES[i]);
            try {
                for (FileHeader h : zip.getFileHeaders()) {
                    if (!h.isFileNameUTF8Encoded()) {
                        cs.newDecoder().decode(ByteBuffer.wrap(h.getFileName().getBytes(CP437)));
                    }
                }
                return cs;
            } catch (CharacterCodingException e) {
                // a name it can't read: the next encoding
            }
        }
        return null;
    }

    /**
     * Creates a missing entry after its parents. For "/docs/a.txt" with no "/docs" header, it
     * makes "/docs" under "/", then the file under "/docs", and adds each to its parent's children
     * once.
     */
    private Entry entryOf(String path) {
        Entry e = entries.get(path);
        if (e == null) {
            String parent = new File(path).getParent();
            e = new Entry(path, entryOf(parent));
            entries.put(path, e);
            e.parent.children.add(e);
        }
        return e;
    }

    public ArchiveEntryFile getRootEntry() {
        return entries.get("/");
    }

    public ArchiveEntryFile getEntry(String path) throws IOException {
        if (entries.isEmpty()) {
            open();
        }
        // A trailing slash is stripped except on "/", so "/docs/" and "/docs" find the same entry.
        // release empties the map, so the next call opens the archive again.
        return entries.get(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    /** Writes the entry (a folder with all inside it) to dest; false when cancelled. */
    public boolean extract(ArchiveEntryFile entry, File dest, ProgressListener listener) throws IOException {
        Entry e = (Entry) entry;
        // A null header means a folder, including implied ones. Children are extracted in listing
        // order, and the first cancelled one stops the rest.
        if (e.header == null) {
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("Permission denied: " + dest);
            }
            for (Entry child : e.children) {
                if (!extract(child, new File(dest, child.getName()), listener)) {
                    return false;
                }
            }
            return true;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Permission denied: " + parent);
        }
        try (InputStream in = zip.getInputStream(e.header); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                // Cancellation is checked after each read, so it stops within one 16 KB chunk. The
                // listener gets each chunk's size, not a running total.
                if (cancelled) {
                    return false;
                }
                out.write(buf, 0, n);
                if (listener != null) {
                    listener.onProgress(n);
                }
            }
        }
        // Only positive times are applied to the written file.
        if (e.lastModified() > 0) {
            dest.setLastModified(e.lastModified());
        }
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        entries.clear();
    }

    public void close() throws IOException {
        zip.close();
    }

    public interface ProgressListener {
        void onProgress(long bytes);
    }

    class Entry extends ArchiveEntryFile {
        final Entry parent;
        final List<Entry> children = new ArrayList<>();
        FileHeader header;

        Entry(String path, Entry parent) {
            super(path);
            this.parent = parent;
        }

        @Override
        public boolean isEncrypted() {
            return header != null && header.isEncrypted();
        }

        @Override
        public boolean isDirectory() {
            return header == null;
        }

        @Override
        public boolean isFile() {
            return header != null;
        }

        @Override
        public boolean exists() {
            return true;
        }

        @Override
        public long length() {
            // A folder's size is the sum of the uncompressed sizes of all files below it,
            // recomputed recursively on each call.
            if (header != null) {
                return header.getUncompressedSize();
            }
            long size = 0;
            for (Entry child : children) {
                size += child.length();
            }
            return size;
        }

        @Override
        public long lastModified() {
            // Folders have no time of their own in this tree, so they take the archive file's
            // time.
            return header == null ? new File(filePath).lastModified() : header.getLastModifiedTimeEpoch();
        }

        @Override
        public File getParentFile() {
            return parent;
        }

        @Override
        public File[] listFiles() {
            return children.toArray(new File[0]);
        }
    }
}

package app.promo;

import com.ez.fs.impl.usb.fs.ntfs.NtfsFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * An index of a folder's MFT record; here the resident index root (0x90): the entries follow its
 * node header.
 */
public abstract class NtfsIndexBase {
    private final NtfsFile file;
    protected final int attr;

    protected NtfsIndexBase(NtfsFile file, int attrType) {
        this.file = file;
        this.attr = file.findAttribute(attrType);
    }

    public NtfsFile getFile() {
        return file;
    }

    /** Offset of the first entry in the attribute's content. */
    protected long getDataOffset() {
        return attr < 0 ? 0 : 0x10 + readInt(0x10);
    }

    /** Bytes of the entries. */
    protected int getLength() {
        return attr < 0 ? 0 : readInt(0x14) - readInt(0x10);
    }

    private int readInt(int pos) {
        byte[] r = file.getRecord();
        int p = file.getValueOffset(attr) + pos;
        return (r[p] & 0xff) | (r[p + 1] & 0xff) << 8 | (r[p + 2] & 0xff) << 16 | (r[p + 3] & 0xff) << 24;
    }

    @SneakyThrows
    protected void readBytes(long pos, byte[] buf, int off, int len) {
        file.read(attr, pos, buf, off, len);
    }

    /** The files of a folder, system files (records below 16) and the folder itself left out. */
    public static List<Directory.Entry> list(NtfsFile folder) throws IOException {
        List<Directory.Entry> entries = new ArrayList<>();
        for (IndexIterable index : new IndexIterable[]{new NtfsIndexRootIterable(folder, 0x90),
                new NtfsIndexBufferIterable(folder, 0xa0)}) {
            for (IndexEntry e : index) {
                if (e.fileReference >= 16) {
                    entries.add(new Directory.Entry(e.name, e.directory, e.size));
                }
            }
        }
        return entries;
    }
}

/*
 * Reads FAT32 folders through a ClusterReader: a folder is the whole cluster chain from its first
 * cluster, read again on each list or open call and walked in 32-byte entries up to the buffer's
 * end or an entry whose first byte is zero. list skips deleted and long-name entries, keeps a
 * volume-label entry as the label and makes Entry objects with name, folder flag, size and change
 * time from the rest. open(name) finds a sub-folder with the same name decoding and returns a
 * RootDirectory for the child path. The root comes from the boot sector's root cluster and is
 * listed once so the label is known.
 */
package app.promo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** A FAT32 folder: 32-byte entries with long names (VFAT) before their short entry. */
public class RootDirectory implements Directory {
    private final ClusterReader reader;
    private final long cluster;
    private String path;
    private String label;

    private RootDirectory(ClusterReader reader, long cluster, String path) {
        this.reader = reader;
        this.cluster = cluster;
        this.path = path;
    }

    public static RootDirectory open(BlockDevice device, ClusterReader reader, BootSector bootSector) throws IOException {
        // The root starts at the boot sector's root cluster, with path "/".
        RootDirectory root = new RootDirectory(reader, bootSector.getRootCluster(), "/");
        // The listing itself is discarded; only the label it records is needed here.
        root.list();
        return root;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    /** The label kept as the root's volume entry, or null. */
    public String getLabel() {
        return label;
    }

    /** The sub-folder of this name, or null. */
    public RootDirectory open(String name) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(reader.readChain(cluster)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i + 32 <= b.limit() && b.get(i) != 0; i += 32) {
            // Bit 0x10 of the attribute byte at offset 11 marks a folder, so a file of that name
            // does not match.
            if (name.equals(nameAt(b, i)) && (b.get(i + 11) & 0x10) != 0) {
                // The root path already ends in a slash, so "/" and "DCIM" give "/DCIM", and
                // "/DCIM" and "Camera" give "/DCIM/Camera".
                return new RootDirectory(reader, firstCluster(b, i), (path.endsWith("/") ? path : path + "/") + name);
            }
        }
        return null;
    }

    @Override
    public List<Entry> list() throws IOException {
        ByteBuffer b = ByteBuffer.wrap(reader.readChain(cluster)).order(ByteOrder.LITTLE_ENDIAN);
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i + 32 <= b.limit() && b.get(i) != 0; i += 32) {
            int attr = b.get(i + 11) & 0xff;
            // 0xe5 marks a deleted entry; attribute 0x0f marks a long-name piece, which nameAt
            // reads when it reaches the short entry that follows.
            if ((b.get(i) & 0xff) == 0xe5 || attr == 0x0f) {
                continue;
            }
            if ((attr & 0x08) != 0) {
                // A volume-label entry holds the label in its 11 name bytes, padded with spaces,
                // which trim removes.
                label = new String(b.array(), i, 11, StandardCharsets.ISO_8859_1).trim();
                continue;
            }
            String name = nameAt(b, i);
            // The "." and ".." entries are not listed.
            if (!name.equals(".") && !name.equals("..")) {
                // The size is an unsigned 32-bit value at offset 28, masked so large files do not
                // turn negative.
                Entry entry = new Entry(name, (attr & 0x10) != 0, b.getInt(i + 28) & 0xffffffffL);
                // The write time is at offset 22 and the write date at offset 24.
                entry.lastModified = writeTime(b.getShort(i + 24) & 0xffff, b.getShort(i + 22) & 0xffff);
                entries.add(entry);
            }
        }
        return entries;
    }

    /** The local time of a FAT date (year from 1980, month, day) and time (hours, minutes, seconds / 2). */
    private static long writeTime(int date, int time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months start at 0, hence the -1; clear zeroes the milliseconds, and the default
        // time zone makes this local time. The time 27594 is hours 13, minutes 30 and field 10,
        // which gives 13:30:20.
        c.set(1980 + (date >> 9), ((date >> 5) & 0x0f) - 1, date & 0x1f, time >> 11, (time >> 5) & 0x3f, (time & 0x1f) * 2);
        return c.getTimeInMillis();
    }

    private static long firstCluster(ByteBuffer b, int i) {
        // The high 16 bits are at offset 20 and the low 16 at offset 26; high 1 and low 2 give
        // 65538.
        return ((b.getShort(i + 20) & 0xffffL) << 16) | (b.getShort(i + 26) & 0xffff);
    }

    /** The long name held by the entries just before i, else the 8.3 name (lower case where byte 12 flags it: 0x08 name, 0x10 extension). */
    private static String nameAt(ByteBuffer b, int i) {
        StringBuilder lfn = new StringBuilder();
        // Long-name pieces come before their short entry, so the walk goes backwards from the
        // previous entry while entries are long-name pieces that are not deleted.
        for (int j = i - 32; j >= 0 && (b.get(j + 11) & 0xff) == 0x0f && (b.get(j) & 0xff) != 0xe5; j -= 32) {
            // These are the 13 UTF-16 character positions in a long-name piece: five from 1, six
            // from 14 and two from 28.
            for (int off : new int[]{1, 3, 5, 7, 9, 14, 16, 18, 20, 22, 24, 28, 30}) {
                // getChar uses the buffer's little-endian order, matching the on-disk UTF-16.
                char c = b.getChar(j + off);
                // A zero character ends the name and 0xffff is padding, so either ends this piece.
                if (c == 0 || c == 0xffff) {
                    break;
                }
                lfn.append(c);
            }
            // Bit 0x40 marks the last piece of the name, which lies farthest back, so the walk has
            // by then appended every piece in name order. Without it the partial name is discarded
            // and the 8.3 name is used.
            if ((b.get(j) & 0x40) != 0) {
                return lfn.toString();
            }
        }
        // Bytes 0 to 7 hold the base and bytes 8 to 10 the extension, padded with spaces;
        // ISO-8859-1 maps each byte to one character.
        String base = new String(b.array(), i, 8, StandardCharsets.ISO_8859_1).trim();
        String ext = new String(b.array(), i + 8, 3, StandardCharsets.ISO_8859_1).trim();
        base = (b.get(i + 12) & 0x08) != 0 ? base.toLowerCase(Locale.ROOT) : base;
        ext = (b.get(i + 12) & 0x10) != 0 ? ext.toLowerCase(Locale.ROOT) : ext;
        // An empty extension gives no dot: "README" rather than "README.", while "A" and "TXT"
        // give "A.TXT".
        return ext.isEmpty() ? base : base + "." + ext;
    }
}

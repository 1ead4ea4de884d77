package app.promo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads index entries from an index root's entry list, or from index blocks ("INDX", fixed up)
 * one after the other. DOS-only names (a second name of a file) are left out.
 */
public class IndexEntryParser implements Iterable<IndexEntry> {
    private final List<IndexEntry> entries = new ArrayList<>();

    public IndexEntryParser(byte[] buf, int offset, int length) {
        ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        int end = offset + length;
        if (length >= 4 && new String(buf, offset, 4, StandardCharsets.ISO_8859_1).equals("INDX")) {
            for (int block = offset; block + 0x28 <= end
                    && new String(buf, block, 4, StandardCharsets.ISO_8859_1).equals("INDX");
                 block += 0x18 + b.getInt(block + 0x20)) {
                parse(b, block + 0x18 + b.getInt(block + 0x18), block + 0x18 + b.getInt(block + 0x1c));
            }
        } else {
            parse(b, offset, end);
        }
    }

    private void parse(ByteBuffer b, int p, int end) {
        while (p + 16 <= end) {
            int length = b.getShort(p + 8) & 0xffff;
            int keyLength = b.getShort(p + 10) & 0xffff;
            if ((b.getShort(p + 12) & 2) != 0 || length == 0) {
                return;
            }
            int key = p + 16;
            if (keyLength >= 0x42 && b.get(key + 0x41) != 2) {
                String name = new String(b.array(), key + 0x42, 2 * (b.get(key + 0x40) & 0xff), StandardCharsets.UTF_16LE);
                entries.add(new IndexEntry(b.getLong(p) & 0xffffffffffffL, name,
                        (b.getInt(key + 0x38) & 0x10000000) != 0, b.getLong(key + 0x30)));
            }
            p += length;
        }
    }

    @Override
    public Iterator<IndexEntry> iterator() {
        return entries.iterator();
    }
}

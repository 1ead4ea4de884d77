/*
 * Reads the whole Index Root attribute into a byte array and returns an iterator over the index
 * entries that IndexEntryParser finds in it.
 */
package app.promo;

import com.ez.fs.impl.usb.fs.ntfs.NtfsFile;

import java.util.Iterator;

/**
 * Implements an index stored in the Index Root attribute.
 */
final class NtfsIndexRootIterable extends NtfsIndexBase implements IndexIterable {

    public NtfsIndexRootIterable(NtfsFile parentFile, int attrType) {
        super(parentFile, attrType);
    }

    @Override
    public Iterator<IndexEntry> iterator() {
        int length = getLength();
        // A negative length is rejected before the array is allocated.
        if (length < 0) {
            throw new IllegalStateException("Invalid index root length: " + length);
        }
        byte[] buf = new byte[length];
        readBytes(getDataOffset(), buf, 0, buf.length);
        return new IndexEntryParser(buf, 0, getLength()).iterator();
    }
}

package app.promo;

import com.ez.fs.impl.usb.fs.ntfs.NtfsFile;

import java.util.Iterator;

/**
 * Implements an index stored in Index Buffer(s).
 */
public class NtfsIndexBufferIterable extends NtfsIndexNode implements IndexIterable {
    private static final String EMPTY_NAME = "";


    /**
     * Creates an index over the index buffers of the given file.
     *
     * @param parentFile The parent file.
     * @param attrType   The attribute that holds the collection of index buffers.
     */
    public NtfsIndexBufferIterable(NtfsFile parentFile, int attrType) {
        super(parentFile, attrType);
    }

    @Override
    public Iterator<IndexEntry> iterator() {
        int recordCount = getRecordCount();
        int bytesPerIndexBlock = getFile().getVolume().getBytesPerIndexBlock();
        if (recordCount < 0 || bytesPerIndexBlock <= 0) {
            throw new IllegalStateException("Invalid index buffer geometry: records=" + recordCount
                    + ", bytesPerIndexBlock=" + bytesPerIndexBlock);
        }
        long totalSizeLong = (long) bytesPerIndexBlock * recordCount;
        if (totalSizeLong > Integer.MAX_VALUE) {
            throw new IllegalStateException("Index buffer size too large: " + totalSizeLong);
        }
        int totalSize = (int) totalSizeLong;
        byte[] buf = new byte[totalSize];
        readBytes(getDataOffset(), buf, 0, recordCount);
        return new IndexEntryParser(buf, 0, getLength()).iterator();
    }
}

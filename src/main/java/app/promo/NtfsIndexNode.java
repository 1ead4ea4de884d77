package app.promo;

import com.ez.fs.impl.usb.fs.ntfs.NtfsFile;
import com.ez.fs.impl.usb.fs.ntfs.NtfsVolume;

import lombok.SneakyThrows;

/** The index blocks of a large folder (index allocation, 0xa0), read a block at a time. */
public abstract class NtfsIndexNode extends NtfsIndexBase {

    protected NtfsIndexNode(NtfsFile file, int attrType) {
        super(file, attrType);
    }

    /** The index blocks allocated; 0 for a folder whose index fits in its root. */
    protected int getRecordCount() {
        return attr < 0 ? 0 : (int) (getFile().getAllocatedSize(attr) / getFile().getVolume().getBytesPerIndexBlock());
    }

    @Override
    protected long getDataOffset() {
        return 0;
    }

    @Override
    protected int getLength() {
        return getRecordCount() * getFile().getVolume().getBytesPerIndexBlock();
    }

    /** Reads count index blocks from pos, each fixed up. */
    @SneakyThrows
    @Override
    protected void readBytes(long pos, byte[] buf, int off, int count) {
        int size = getFile().getVolume().getBytesPerIndexBlock();
        getFile().read(attr, pos, buf, off, count * size);
        for (int i = 0; i < count; i++) {
            if (buf[off + i * size] == 'I') {
                NtfsVolume.fixup(buf, off + i * size, size, 512);
            }
        }
    }
}

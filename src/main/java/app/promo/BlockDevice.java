package app.promo;

import java.io.IOException;
import java.nio.ByteBuffer;

/** A disk read by bytes: fills the buffer's remaining space from the byte offset. */
public interface BlockDevice {
    void read(long offset, ByteBuffer buffer) throws IOException;
}

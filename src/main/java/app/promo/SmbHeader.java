package app.promo;

import jcifs.util.Encdec;

/** The SMB1 NEGOTIATE response: its NT status and the dialect the server picked (0xFFFF none). */
class SmbHeader {
    public int dialectIndex;
    private int status;

    SmbHeader(Builder builder) {
    }

    public void parse(byte[] buf, int off) {
        status = Encdec.dec_uint32le(buf, off + 5);
        dialectIndex = buf[off + 32] == 0 ? 0xFFFF : Encdec.dec_uint16le(buf, off + 33) & 0xFFFF;
    }

    public int getStatus() {
        return status;
    }

    static class Builder {
    }
}

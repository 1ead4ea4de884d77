package app.promo;

import jcifs.util.Encdec;

/** An SMB1 NEGOTIATE request offering the SMB1 dialects, up to "NT LM 0.12" (index 5). */
class SmbPacketBuilder {
    private static final String[] DIALECTS = {"PC NETWORK PROGRAM 1.0", "LANMAN1.0", "Windows for Workgroups 3.1a",
            "LM1.2X002", "LANMAN2.1", "NT LM 0.12"};
    public int messageId;

    /** Writes the message at off; gives its length. */
    public int build(byte[] buf, int off) {
        int p = off;
        buf[p++] = (byte) 0xFF;
        buf[p++] = 'S';
        buf[p++] = 'M';
        buf[p++] = 'B';
        buf[p++] = 0x72; // NEGOTIATE
        for (int i = 0; i < 4; i++) {
            buf[p++] = 0; // status
        }
        buf[p++] = 0x18; // flags: case-insensitive, canonical paths
        Encdec.enc_uint16le((short) 0xC801, buf, p); // flags2: unicode, NT status, long names, extended security
        p += 2;
        for (int i = 0; i < 12; i++) {
            buf[p++] = 0; // PID high, signature, reserved
        }
        Encdec.enc_uint16le((short) 0, buf, p); // TID
        Encdec.enc_uint16le((short) 0xFEFF, buf, p + 2); // PID
        Encdec.enc_uint16le((short) 0, buf, p + 4); // UID
        Encdec.enc_uint16le((short) messageId, buf, p + 6); // MID
        p += 8;
        buf[p++] = 0; // word count
        int countAt = p;
        p += 2;
        for (String dialect : DIALECTS) {
            buf[p++] = 0x02;
            for (char c : dialect.toCharArray()) {
                buf[p++] = (byte) c;
            }
            buf[p++] = 0;
        }
        Encdec.enc_uint16le((short) (p - countAt - 2), buf, countAt);
        return p - off;
    }
}

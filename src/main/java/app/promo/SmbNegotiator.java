/*
 * Probes which SMB dialect a host speaks. negotiate first sends a hand-built SMB1 negotiate
 * request over a plain socket, using one 512-byte buffer for both request and reply, and returns 1
 * if the reply picks an SMB1 dialect. Otherwise, or on an I/O error, it connects with the smbj
 * client and returns 2 if negotiation succeeds, else 0. The socket, streams, buffer and message
 * counter are instance state used only from the synchronized negotiate.
 */
package app.promo;

import com.ez.explorer.util.Logger;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.common.SMBRuntimeException;
import com.hierynomus.smbj.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import jcifs.util.Encdec;
import lombok.SneakyThrows;

public class SmbNegotiator implements Negotiator {
    
    /**
     * The builder is static and shared by all instances; negotiateSmb1 writes its messageId into
     * it before each build.
     */
    private static final SmbPacketBuilder packetBuilder = new SmbPacketBuilder();
    
    /**
     * smb hostInfo
     */
    private String host;

    /**
     * probe port
     */
    private int port;

    /**
     * probe socket
     */
    private Socket socket;

    /**
     * probe Input Stream
     */
    private InputStream input;

    /**
     * probe OutputStream
     */
    private OutputStream output;
    private boolean negotiated;

    private int messageId;
    /**
     * Holds the request and then the reply: a 4-byte transport header, the 32-byte SMB header and
     * the body, so payloads over 508 bytes are rejected.
     */
    private byte[] buffer = new byte[512];


    public SmbNegotiator(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Stops when len bytes arrive or read returns 0 or -1 and returns the count; callers compare
     * it with len to detect a short stream.
     */
    private int readFully(InputStream input, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = input.read(b, off + total, len - total);
            if (n <= 0)
                break;
            total += n;
        }
        return total;
    }

    private boolean negotiateSmb2() throws IOException {
        negotiated = false;
        try (SMBClient client = new SMBClient(SmbConfig.builder().withTimeout(15, TimeUnit.SECONDS).build());
             Connection connection = client.connect(host, port == 0 ? 445 : port)) {
            Logger.error("SmbNegotiation", "smb2 dialect:" + connection.getNegotiatedProtocol().getDialect());
            negotiated = true;
        } catch (SMBRuntimeException e) {
            // smbj protocol errors only make the result false, while IOExceptions propagate to
            // negotiate.
            Logger.error("SmbNegotiation", "smb2 status:" + e);
        }
        return negotiated;
    }

    private void connect(int port) throws IOException {
        // Port 0 selects the default SMB port 445.
        if (port == 0) {
            port = 445;
        }
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 15000);
        socket.setSoTimeout(15000);
        output = socket.getOutputStream();
        input = socket.getInputStream();
    }


    private boolean awaitSmbResponse() throws IOException {
        // Reads 4-byte headers, skipping any whose first byte is 0x85, until another header is
        // kept in buffer[0..3].
        do {
            if (readFully(input, buffer, 0, 4) < 4) {
                return false;
            }
            if (buffer[0] != (byte) 0x85) {
                break;
            }
        } while (true);

        if (readFully(input, buffer, 4, 32) < 32) {
            return false;
        }
        // Slides the 36-byte window left one byte at a time until the first two bytes are zero and
        // bytes 4 to 7 hold 0xFF 'S' 'M' 'B'; e.g. one stray byte before the header is dropped
        // after one shift.
        while (true) {
            if (buffer[0] == 0 && buffer[1] == 0 &&
                    buffer[4] == (byte) 0xFF && buffer[5] == 'S' && buffer[6] == 'M' && buffer[7] == 'B') {
                break;
            }
            for (int i = 0; i < 35; i++) {
                buffer[i] = buffer[i + 1];
            }
            int b = input.read();
            if (b == -1) {
                return false;
            }
            buffer[35] = (byte) b;
        }
        return true;
    }

    @SneakyThrows
    private boolean negotiateSmb1() throws IOException {
        SmbHeader smbHeader = new SmbHeader(new SmbHeader.Builder());

        // The id wraps: 31999 becomes 32000 and is reset to 1.
        if (++messageId == 32000)
            messageId = 1;
        packetBuilder.messageId = messageId;
        int offset = 4;
        int len = packetBuilder.build(buffer, offset);
        // The request sits after the first 4 bytes; its length, masked to 16 bits, is written
        // big-endian into those bytes as the transport header.
        Encdec.enc_uint32be(len & 0xffff, buffer, 0);
        output.write(buffer, 0, offset + len);
        output.flush();

        if (!awaitSmbResponse()) {
            throw new IOException("transport closed in negotiate");
        }
        int size = Encdec.dec_uint16be(buffer, 2) & 0xffff;
        // Size comes from bytes 2 and 3 of the header and must cover the 32-byte SMB header plus
        // one byte and fit the buffer, so 33 to 508 is accepted.
        if (size < 32 + 1 || 4 + size > buffer.length) {
            throw new IOException("Invalid payload size: " + size);
        }

        // The SMB header already occupies bytes 4 to 35, so only size - 32 body bytes follow; e.g.
        // size 100 reads 68 bytes.
        offset = 4 + 32;
        len = size - 32;
        readFully(input, buffer, offset, len);
        smbHeader.parse(this.buffer, 4);
        if (smbHeader.getStatus() != 0) {
            Logger.error("SmbNegotiation", "negotiate smb1 failure");
            return false;
        }
        // A dialect index of 10 or less is taken as SMB1 support; a higher one returns false so
        // negotiate tries SMB2.
        if (smbHeader.dialectIndex <= 10) {
            //smb1 supported
            return true;
        } else {
            //fall smb2
            return false;
        }
    }

    @Override
    public synchronized int negotiate() {
        try {
            connect(port);
            boolean smb1 = negotiateSmb1();
            disconnect();
            //smb1协议已经足够，不需要使用smb2了
            if (smb1){
                //smb1
                return 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            connect(port);
            boolean smb2 = negotiateSmb2();
            disconnect();
            if (smb2) {
                //smb2
                return 2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //invalid
        return 0;
    }

    private void disconnect() throws IOException {
        Logger.error("SmbNegotiation", "shutdown!!");
        // The socket is cleared in finally, so no closed socket stays referenced even when a close
        // call throws.
        try {
            socket.shutdownOutput();
            output.close();
            input.close();
            socket.close();
        } finally {
            socket = null;
        }
    }
}

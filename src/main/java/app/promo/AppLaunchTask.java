/*
 * Launches an installed app on a networked ADB device by speaking the ADB wire protocol directly
 * over a socket. execute connects and answers each authentication challenge with the key from
 * loadKey, first with a signature and then by offering the public key in the form publicKey
 * builds. Once the device answers with a connection message, execute opens a shell stream that
 * runs monkey for the app's package and acknowledges the output until the stream closes. send and
 * read frame every message as a 24-byte little-endian header plus a payload.
 */
package app.promo;

import android.util.Base64;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.impl.adb.AdbAppEntry;
import com.ez.fs.impl.adb.AdbClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Starts an app on an ADB device: connects over TCP (this app's key signs the device's token, or is
 * offered for the user to accept), then runs the app's launcher activity through the device's shell.
 */
public class AppLaunchTask extends FileTask {
    /**
     * Command words of the message header. They are compared as whole ints, so their values must
     * match what the device sends.
     */
    private static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
            CLSE = 0x45534c43, WRTE = 0x45545257;
    /**
     * Fed into the cipher ahead of the device's token, so the private-key block covers the prefix
     * plus the token rather than the token alone.
     */
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a,
            0x05, 0x00, 0x04, 0x14};
    private final AdbAppEntry app;

    public AppLaunchTask(AdbAppEntry app) {
        this.app = app;
    }

    @Override
    public boolean execute() {
        String host = PathUtils.getHost(app.getPath());
        String hostAndPort = PathUtils.getHostAndPort(app.getPath());
        int port = hostAndPort.equals(host) ? AdbClient.DEFAULT_PORT : Integer.parseInt(hostAndPort.substring(host.length() + 1));
        try (Socket socket = new Socket()) {
            // Connecting may wait 5 s. The 60 s read timeout also bounds the wait for the user to
            // accept the key on the device; when it runs out, the timeout surfaces as an
            // IOException and the task fails.
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.setSoTimeout(60000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            send(out, CNXN, 0x01000000, 4096, "host::\0".getBytes());
            KeyPair key = loadKey();
            boolean signed = false;
            Message m;
            // Loops while the device keeps sending challenges. The first is answered with a
            // signature, and each later one (the signature was not accepted) with the public key,
            // which the device then shows for approval.
            while ((m = read(in)).command == AUTH) {
                if (!signed) {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key.getPrivate());
                    cipher.update(SHA1_PREFIX);
                    send(out, AUTH, 2, 0, cipher.doFinal(m.data));
                    signed = true;
                } else {
                    send(out, AUTH, 3, 0, publicKey((RSAPublicKey) key.getPublic()));
                }
            }
            // Any reply other than a connection message ends the task as false, without setting an
            // error result.
            if (m.command != CNXN) {
                return false;
            }
            // Stream id 1 is this side's id for the shell, and the command string ends in NUL.
            send(out, OPEN, 1, 0, ("shell:monkey -p " + app.getPackageName()
                    + " -c android.intent.category.LAUNCHER 1\0").getBytes());
            // Each WRTE from the device is acknowledged with OKAY, echoing its arg0 as the remote
            // id. The output itself is ignored, and only CLSE ends the loop.
            while ((m = read(in)).command != CLSE) {
                if (m.command == WRTE) {
                    send(out, OKAY, 1, m.arg0, new byte[0]);
                }
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            // Network, key-file and cipher failures all end as FAILED, carrying the exception's
            // message.
            setResult(ErrorCodes.FAILED, new ErrorCodes.ErrorDetail(e.getMessage(), null));
            return false;
        }
    }

    private static class Message {
        int command;
        int arg0;
        byte[] data;
    }

    /**
     * Reads exactly one message, blocking until it arrives. It reads the whole 24-byte header but
     * keeps only the command (offset 0), arg0 (offset 4) and the payload length (offset 12), then
     * reads that many payload bytes.
     */
    private static Message read(DataInputStream in) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        in.readFully(header.array());
        Message m = new Message();
        m.command = header.getInt(0);
        m.arg0 = header.getInt(4);
        m.data = new byte[header.getInt(12)];
        in.readFully(m.data);
        return m;
    }

    /**
     * The checksum is the sum of the payload bytes taken unsigned, so {0x01, 0xff} gives 256. The
     * last header word is the bitwise complement of the command, and header and payload go out in
     * one write.
     */
    private static void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        ByteBuffer b = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command).put(data);
        out.write(b.array());
        out.flush();
    }

    /** The public key as the device stores it: modulus words, -1/n[0], R^2 mod n, exponent; base64, then a name. */
    private static byte[] publicKey(RSAPublicKey pub) {
        BigInteger n = pub.getModulus();
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        // 524 bytes = 4 + 4 + 256 + 256 + 4, for the word count, the inverse word, 64 modulus
        // words, 64 words of R² and the exponent. Sixty-four 32-bit words hold the 2048-bit key
        // that loadKey makes.
        ByteBuffer b = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(64).putInt(n.mod(r32).modInverse(r32).negate().mod(r32).intValue());
        // R is 2^2048 here, so R² mod n is 2^4096 mod n.
        BigInteger rr = BigInteger.ONE.shiftLeft(4096).mod(n);
        for (BigInteger v : new BigInteger[]{n, rr}) {
            for (int i = 0; i < 64; i++) {
                // Words go least significant first; intValue keeps the low 32 bits of each shifted
                // value.
                b.putInt(v.shiftRight(32 * i).intValue());
            }
        }
        b.putInt(pub.getPublicExponent().intValue());
        return (Base64.encodeToString(b.array(), Base64.NO_WRAP) + " explorer@android\0").getBytes();
    }

    /** This app's RSA key, made once and kept in its files folder. */
    private static KeyPair loadKey() throws IOException, GeneralSecurityException {
        // The file holds a big-endian length and the PKCS#8 bytes of the private key, then a
        // length and the X.509 bytes of the public key, and it is read back in that order. The
        // first call creates and saves a 2048-bit pair; later calls reuse it, so a key the device
        // has accepted keeps working.
        File f = new File(FileExplorerApplication.getAppContext().getFilesDir(), "adbkey");
        KeyFactory kf = KeyFactory.getInstance("RSA");
        if (f.isFile()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                byte[] priv = new byte[in.readInt()];
                in.readFully(priv);
                byte[] pub = new byte[in.readInt()];
                in.readFully(pub);
                return new KeyPair(kf.generatePublic(new X509EncodedKeySpec(pub)), kf.generatePrivate(new PKCS8EncodedKeySpec(priv)));
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            byte[] priv = key.getPrivate().getEncoded();
            byte[] pub = key.getPublic().getEncoded();
            out.writeInt(priv.length);
            out.write(priv);
            out.writeInt(pub.length);
            out.write(pub);
        }
        return key;
    }
}

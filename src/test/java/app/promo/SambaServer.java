/*
 * Starts a real smbd process for each instance, confined to a given folder, and waits until its
 * port accepts connections. Pair is a JUnit rule that starts one server allowing SMB1 and one
 * requiring SMB2 for a test class, and stops both afterwards. The constructor picks a free port,
 * writes smb.conf, adds the account with smbpasswd and then launches smbd. Tests reach the shares
 * through url(), which joins user info, host, port and path. close() only destroys the process.
 */
package app.promo;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * A real Samba server (Debian's smbd, installed by .ci/run) on a free loopback port for the SMB
 * tests: share "pub" open to guests, share "priv" for the account root/secret.
 */
final class SambaServer implements AutoCloseable {
    final int port;
    final File pub;
    final File priv;
    private final Process process;

    /** minProtocol: "NT1" lets SMB1 clients in, "SMB2" only SMB2 and later. */
    SambaServer(File dir, String minProtocol) throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed at once so smbd
        // can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        pub = new File(dir, "pub");
        priv = new File(dir, "priv");
        // Every runtime directory named in smb.conf lives under dir, so smbd needs no system paths
        // and two instances do not share state.
        for (String d : new String[]{"lock", "state", "cache", "private", "pid", "ncalrpc", "pub", "priv"}) {
            new File(dir, d).mkdirs();
        }
        String d = dir.getAbsolutePath();
        File conf = new File(dir, "smb.conf");
        // interfaces = lo with bind interfaces only keeps smbd on loopback. map to guest = Bad
        // User turns unknown users into guests, which is how pub accepts logins that carry no
        // credentials.
        Files.write(conf.toPath(), ("[global]\nsmb ports = " + port + "\ninterfaces = lo\nbind interfaces only = yes\n"
                + "lock directory = " + d + "/lock\nstate directory = " + d + "/state\ncache directory = " + d + "/cache\n"
                + "private dir = " + d + "/private\npid directory = " + d + "/pid\nncalrpc dir = " + d + "/ncalrpc\n"
                + "passdb backend = tdbsam:" + d + "/private/passdb.tdb\nserver min protocol = " + minProtocol + "\n"
                + "map to guest = Bad User\ndisable netbios = yes\nserver role = standalone server\n"
                + "load printers = no\nprinting = bsd\nprintcap name = /dev/null\n"
                + "[pub]\npath = " + d + "/pub\nguest ok = yes\nread only = no\nforce user = root\n"
                + "[priv]\npath = " + d + "/priv\nvalid users = root\nread only = no\n").getBytes());
        // With -s, smbpasswd reads the new password twice from standard input instead of from a
        // terminal.
        Process passwd = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-s", "-a", "root").redirectErrorStream(true).start();
        // Closing the stream sends end of input, so smbpasswd does not wait for more.
        try (OutputStream in = passwd.getOutputStream()) {
            in.write("secret\nsecret\n".getBytes());
        }
        // Waiting here makes sure the account exists in passdb before smbd starts.
        passwd.waitFor();
        // --foreground keeps smbd as this child process, so destroy() in close() reaches it; its
        // output goes to smbd.log in dir.
        process = new ProcessBuilder("setsid", "smbd", "--foreground", "--no-process-group", "--configfile=" + conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.log")).start();
        // Polls up to 100 times at 100 ms, about 10 s, before the check below gives up.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("timed out waiting for smbd to listen on " + port);
        }
    }

    private boolean listening() {
        // A connection that opens counts as listening; any IOException, such as a refused
        // connection, counts as not yet.
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    String url(String userInfo, String path) {
        return "smb://" + userInfo + "localhost:" + port + "/" + path;
    }

    @Override
    public void close() {
        process.destroy();
    }

    /** A test class's servers: smb1 lets SMB1 clients in, smb2 only SMB2 and later. */
    static final class Pair extends ExternalResource {
        private final TemporaryFolder tmp = new TemporaryFolder();
        SambaServer smb1;
        SambaServer smb2;

        @Override
        protected void before() throws Throwable {
            tmp.create();
            // DNS comes first so jcifs resolves "localhost" by name lookup; the servers run with
            // NetBIOS disabled.
            jcifs.Config.setProperty("jcifs.resolveOrder", "DNS");
            // Each server gets its own subfolder, so their smb.conf, passdb and share folders stay
            // apart.
            smb1 = new SambaServer(tmp.newFolder("nt1"), "NT1");
            smb2 = new SambaServer(tmp.newFolder("smb2"), "SMB2");
        }

        @Override
        protected void after() {
            smb1.close();
            smb2.close();
            tmp.delete();
        }
    }
}

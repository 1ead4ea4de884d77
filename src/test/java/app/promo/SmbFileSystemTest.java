package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.fs.FileObject;
import com.hierynomus.mssmb2.SMBApiException;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbAuthException;

@RunWith(RobolectricTestRunner.class)
public class SmbFileSystemTest {
    /**
     * As a class rule, both smbd processes start once for all tests here and stop after the last
     * one.
     */
    @ClassRule
    public static SambaServer.Pair servers = new SambaServer.Pair();

    @Test
    public void probeTellsSmb1Smb2OrNoServer() throws Exception {
        // The expected results are 1 for the server that allows SMB1, 2 for the SMB2-only server,
        // and 0 below for a port with nothing listening.
        assertEquals(1, new SmbNegotiator("localhost", servers.smb1.port).negotiate());
        assertEquals(2, new SmbNegotiator("localhost", servers.smb2.port).negotiate());
        int closed;
        // Binding port 0 and closing the socket yields a port with nothing listening on it when
        // probed.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertEquals(0, new SmbNegotiator("localhost", closed).negotiate());
    }

    @Test
    public void smb1FilesThroughJcifs() throws Exception {
        // Empty user info and an empty path list the server's shares as a guest.
        List<String> shares = names(LocalFileSystem.listFiles(servers.smb1.url("", ""), null));
        assertTrue(shares.toString(), shares.contains("pub") && shares.contains("priv"));

        String docs = servers.smb1.url("", "pub/docs/");
        // The trailing slash marks a folder, and makeDirs creates docs inside pub.
        assertTrue(LocalFileSystem.makeDirs(docs));
        try (OutputStream out = LocalFileSystem.openOutputStream(docs + "a.txt")) {
            out.write("hello smb".getBytes());
        }
        assertEquals("hello smb", new String(Files.readAllBytes(new File(servers.smb1.pub, "docs/a.txt").toPath())));
        assertEquals(9, LocalFileSystem.getFileLength(docs + "a.txt"));
        // Reading from offset 6 of "hello smb" skips "hello " and leaves "smb".
        assertEquals("smb", read(LocalFileSystem.getFileInputStream(docs + "a.txt", 6)));
        assertTrue(LocalFileSystem.renameFile(docs + "a.txt", docs + "b.txt"));
        assertEquals(names(LocalFileSystem.listFiles(docs, null)).toString(), "[b.txt]");
        // true here creates a folder, as the move into pub/new/ just below needs.
        assertTrue(LocalFileSystem.createFile(servers.smb1.url("", "pub/new"), true));
        assertTrue(LocalFileSystem.moveFile(docs + "b.txt", servers.smb1.url("", "pub/new/b.txt")));
        assertTrue(new File(servers.smb1.pub, "new/b.txt").isFile());
        // The folder still holds b.txt, so checking that it is gone afterwards shows the delete
        // reaches its contents.
        assertTrue(LocalFileSystem.deleteFile(null, servers.smb1.url("", "pub/new/")));
        assertFalse(LocalFileSystem.exists(servers.smb1.url("", "pub/new/")));

        // priv needs the account; with it, a plain file is created and seen in the local priv
        // folder.
        assertTrue(LocalFileSystem.createFile(servers.smb1.url("root:secret@", "priv/mine.txt"), false));
        assertTrue(new File(servers.smb1.priv, "mine.txt").isFile());
        try {
            // A wrong password makes jcifs throw SmbAuthException, the only outcome the test
            // accepts.
            LocalFileSystem.listFiles(servers.smb1.url("root:wrong@", "priv/"), null);
            fail();
        } catch (SmbAuthException expected) {
        }
    }

    @Test
    public void smb2FilesThroughSmbj() throws Exception {
        assertTrue(SmbFileSystem.isSmb2Supported(servers.smb2.url("root:secret@", "")));
        try {
            // With smbj, a wrong password surfaces as SMBApiException.
            SmbFileSystem.isSmb2Supported(servers.smb2.url("root:wrong@", ""));
            fail();
        } catch (SMBApiException expected) {
        }
        String dir = servers.smb2.url("root:secret@", "priv/a/b/");
        // makeDirs creates both a and b in one call.
        assertTrue(SmbFileSystem.makeDirs(dir));
        try (OutputStream out = SmbFileSystem.getFileOutputStream(dir + "c.txt")) {
            out.write("hello smb2".getBytes());
        }
        // Writing "SMB2" from offset 6 overwrites bytes 6 to 9 of "hello smb2", giving "hello
        // SMB2" at the same 10-byte length.
        try (OutputStream out = SmbFileSystem.getFileOutputStreamAt(dir + "c.txt", 6)) {
            out.write("SMB2".getBytes());
        }
        assertEquals("hello SMB2", new String(Files.readAllBytes(new File(servers.smb2.priv, "a/b/c.txt").toPath())));
        assertEquals("SMB2", read(SmbFileSystem.getFileInputStream(dir + "c.txt", 6)));
        assertEquals(10, SmbFileSystem.getFileInfo(dir + "c.txt").getSize());
        // Listing priv/a/ returns the folder b as its first entry.
        List<FileObject> listed = SmbFileSystem.listFiles(servers.smb2.url("root:secret@", "priv/a/"), null);
        assertEquals("b", listed.get(0).getName());
        assertTrue(listed.get(0).getType().isDirectory());
        assertTrue(SmbFileSystem.renameFile(dir + "c.txt", dir + "d.txt"));
        assertTrue(SmbFileSystem.exists(dir + "d.txt"));
        assertTrue(SmbFileSystem.getFileObject(dir + "d.txt").exists());
        // Deleting priv/a/ removes the whole tree, including b and d.txt.
        assertTrue(SmbFileSystem.deleteFile(null, servers.smb2.url("root:secret@", "priv/a/")));
        assertFalse(new File(servers.smb2.priv, "a").exists());
    }

    private static List<String> names(List<FileObject> files) {
        List<String> names = new ArrayList<>();
        for (FileObject f : files) {
            names.add(f.getName());
        }
        return names;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[64];
            // Reads in 64-byte chunks until read returns -1 or 0, and try-with-resources closes
            // the stream that was passed in.
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // toString decodes with the platform default charset, and the tests compare ASCII
            // text.
            return out.toString();
        }
    }
}

/*
 * Pushes local files and folders to a receiver over one socket. It first walks the trees to total
 * the bytes and entries, sends them in an HTTP-like header, and waits for a 200 status line. It
 * then streams each item as a name followed by a length and the bytes, with folders recursed, and
 * ends with an empty name. Progress goes to the shared state after every chunk, and only an
 * uncancelled, error-free run is recorded in the transfer history.
 */
package app.promo;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.filetransfer.FileTransferController;
import com.ez.explorer.pop.app.filetransfer.FileTransferManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the chosen files to a receiver's ShareServer: a MYPOST request with the sender's name,
 * the total size and counts; on its 200 answer each item is streamed as FileReceiver reads it.
 * An entry "path\nname.apk" (an app) is sent under the given name.
 */
public class TransferTask extends FileTask {
    private final List<String> entries;
    private final String address;
    private final String peerName;

    public TransferTask(List<String> entries, String address, String peerName) {
        // Copied, so later changes to the caller's list do not affect a running transfer.
        this.entries = new ArrayList<>(entries);
        this.address = address;
        this.peerName = peerName;
    }

    @Override
    public boolean execute() {
        List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String e : entries) {
            // Splits at the first newline: "/sdcard/x/base.apk\nChat.apk" sends the file base.apk
            // under the name Chat.apk.
            int nl = e.indexOf('\n');
            files.add(new File(nl < 0 ? e : e.substring(0, nl)));
            names.add(nl < 0 ? files.get(files.size() - 1).getName() : e.substring(nl + 1));
        }
        // Totals are taken before connecting so that the header can announce them. Example: a
        // folder holding files of 10 and 20 bytes gives total 30 and items 3.
        long total = 0;
        int items = 0;
        for (File f : files) {
            total += size(f);
            items += count(f);
        }
        state.totalBytes = total;
        state.totalItems = items;
        String type = files.size() > 1 ? "application/files"
                : files.get(0).isDirectory() ? "application/folder" : "application/octet-stream";
        try (Socket socket = FileTransferController.open(address)) {
            OutputStream os = socket.getOutputStream();
            // Only the first item's name goes into the request line; the rest are named in the
            // stream.
            String head = "MYPOST /" + names.get(0) + " HTTP/1.1\r\nHost: " + address
                    + "\r\nContent-Type: " + type + "\r\nContent-Length: " + total
                    + "\r\nFiles-Number: " + files.size() + "\r\nItems-Number: " + items
                    + "\r\nSender-Name: " + AppSettings.getInstance().getUserName() + "\r\n\r\n";
            os.write(head.getBytes(StandardCharsets.UTF_8));
            os.flush();
            // Set after the header is written, so each later read, including the wait for the
            // answer, fails after 120 s of silence.
            socket.setSoTimeout(120000);
            InputStream in = socket.getInputStream();
            if (!ShareServer.readLine2(in).contains(" 200")) {
                return false;
            }
            // Skips the answer's header lines up to the blank line.
            while (ShareServer.readLine2(in).length() > 0) {
            }
            DataOutputStream out = new DataOutputStream(os);
            for (int i = 0; i < files.size() && !isCancelled(); i++) {
                send(out, files.get(i), names.get(i));
            }
            // An empty name marks the end of the stream.
            out.writeUTF("");
            out.flush();
            socket.shutdownOutput();
            // Blocks until the receiver sends a byte or closes, so the socket is not closed before
            // the receiver has read the stream.
            in.read();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isCancelled()) {
            return false;
        }
        // Records the absolute paths of the top-level items under the peer's name.
        FileTransferManager.record("", entriesPaths(files), peerName, 0);
        return true;
    }

    private static List<String> entriesPaths(List<File> files) {
        List<String> out = new ArrayList<>();
        for (File f : files) {
            out.add(f.getAbsolutePath());
        }
        return out;
    }

    /**
     * A folder is sent as its name with length -1, then each child named as a path under it, e.g.
     * "Photos/a.jpg"; a file is sent as its name, its length, then its bytes.
     */
    private void send(DataOutputStream out, File f, String name) throws IOException {
        if (f.isDirectory()) {
            out.writeUTF(name);
            out.writeLong(-1);
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    send(out, c, name + "/" + c.getName());
                }
            }
            return;
        }
        out.writeUTF(name);
        out.writeLong(f.length());
        byte[] buf = new byte[65536];
        try (InputStream in = new FileInputStream(f)) {
            // The cancel check also stops a file partway through.
            for (int n; (n = in.read(buf)) > 0 && !isCancelled(); ) {
                out.write(buf, 0, n);
                state.doneBytes += n;
                state.path = f.getPath();
                notifyState(state);
            }
        }
    }

    private static long size(File f) {
        // A folder adds nothing of its own, only what its children hold.
        long s = f.isDirectory() ? 0 : f.length();
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                s += size(c);
            }
        }
        return s;
    }

    private static int count(File f) {
        // Counts the entry itself, so a folder holding two files counts 3.
        int n = 1;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                n += count(c);
            }
        }
        return n;
    }
}

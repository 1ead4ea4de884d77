/*
 * Reads items from a sender's socket into the request's save folder and closes the socket at the
 * end. startReceive runs receive on a new thread and can toast the result; receive keeps a running
 * byte count and the top-level names in the Request, and reports progress to an optional listener.
 */
package app.promo;

import android.app.Activity;
import android.widget.Toast;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.view.ToastUtils;

import com.explorer.file.manager.cleanersuper.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives what a sender streams after its MYPOST was answered with 200: for each item its path
 * relative to the save folder (UTF), its size (-1 for a folder) and its bytes; an empty path ends.
 */
public class FileReceiver {

    public interface Listener {
        void onProgress(Request request, String path, long doneBytes);
    }

    /**
     * receive uses the socket, savePath, doneBytes and received; the other fields describe the
     * transfer.
     */
    public static class Request {
        public String message;
        public String fileName;
        public String link;
        public Socket socket;
        public long totalSize;
        public int type;
        public String url;
        public String savePath;
        public String senderAddress;
        public int fileCount;
        public int itemCount;
        public byte[] thumbnail;
        public int thumbnailWidth;
        public int thumbnailHeight;
        public boolean openAfterReceive;
        public long doneBytes;
        /**
         * Top-level names without duplicates, filled in arrival order.
         */
        public List<String> received = new ArrayList<>();

        public Request(String message, String fileName, String link, Socket socket, long totalSize) {
            this.message = message;
            this.fileName = fileName;
            this.link = link;
            this.socket = socket;
            this.totalSize = totalSize;
        }
    }

    public static void startReceive(Activity activity, final Request request, boolean showResult) {
        new Thread() {
            public void run() {
                // No listener here, so progress is not reported.
                boolean ok = receive(request, null);
                FileExplorerApplication app = FileExplorerApplication.getInstance();
                if (showResult) {
                    ToastUtils.show(app, app.getString(ok ? R.string.sender_receive_success : R.string.sender_receive_fail), Toast.LENGTH_SHORT);
                }
            }
        }.start();
    }

    /** Reads the items into request.savePath; the top-level names end in request.received. */
    public static boolean receive(Request request, Listener listener) {
        Socket socket = request.socket;
        try {
            // A sender silent for 60 seconds makes a read throw, and receive then returns false.
            socket.setSoTimeout(60000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            File root = new File(request.savePath);
            byte[] buf = new byte[65536];
            // readUTF reads a two-byte length and then the text; a length of zero ends the loop.
            for (String path = in.readUTF(); path.length() > 0; path = in.readUTF()) {
                long size = in.readLong();
                File target = new File(root, path);
                // Adding the separator to both sides stops a sibling such as /save2 from passing
                // for /save; a path such as ../x throws and ends the whole receive with false.
                if (!(target.getCanonicalPath() + File.separator).startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad path " + path);
                }
                // "album/a.jpg" yields "album".
                String top = path.split("/")[0];
                if (!request.received.contains(top)) {
                    request.received.add(top);
                }
                if (size < 0) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made because a file's own folder record may not have come first.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (long left = size; left > 0; ) {
                        // Reading no more than is left keeps the next item's header in the stream;
                        // the minimum is at most 65536, so the cast is safe.
                        int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) {
                            throw new IOException("stream ended");
                        }
                        out.write(buf, 0, n);
                        left -= n;
                        // Counts across all items and is never reset here.
                        request.doneBytes += n;
                        if (listener != null) {
                            listener.onProgress(request, path, request.doneBytes);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}

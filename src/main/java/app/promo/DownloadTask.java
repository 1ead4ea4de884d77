/*
 * Downloads a URL into a folder as a pausable FileTask that registers itself with TaskManager when
 * built. execute picks the target file once, asks an http server for the missing range when bytes
 * are already saved, appends only on a 206 reply, and streams in 16 KB chunks while updating state
 * and honouring pause and cancel. On success it records size and end time and tells
 * FileChangeNotifier about the folder; an IOException becomes a FAILED result.
 */
package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL (http, https or ftp) into a folder on a thread of its own; it can pause, and
 * with resumable an interrupted http download goes on from the bytes already saved. The info
 * holds title (the file name), target, size and end_time.
 */
public class DownloadTask extends FileTask implements PausableTask {
    /**
     * When false, bytes already on disk are ignored and the download starts from zero.
     */
    public boolean resumable = true;
    public boolean canceledWhenClosed;
    private final String url;
    private final String folder;
    private final boolean autoRename;
    /**
     * Fixed by the first call to target(), so a later run writes the same file and can resume it.
     */
    private String targetPath;

    public DownloadTask(FileSystem fs, String url, String folder) {
        this(fs, url, folder, true, null);
    }

    public DownloadTask(FileSystem fs, String url, String folder, boolean autoRename, String mimeType) {
        this.url = url;
        this.folder = folder;
        this.autoRename = autoRename;
        setInfo("title", PathUtils.getFileNameFromUrl(url));
        TaskManager.getInstance().add(this);
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    @Override
    public boolean supportsPause() {
        return true;
    }

    /** The file to write: the title in the folder; a taken name gets " (n)" unless resuming it. */
    private File target() {
        if (targetPath != null) {
            return new File(targetPath);
        }
        String name = getInfo().optString("title");
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        // With autoRename, numbers go up until a free name is found; for example "a.mp3" becomes
        // "a (1).mp3", then "a (2).mp3", and a name without a dot after its first character, such
        // as "readme" or ".bashrc", gets " (1)" at the end.
        for (int n = 1; autoRename && file.exists(); n++) {
            file = new File(folder, dot > 0 ? name.substring(0, dot) + " (" + n + ")" + name.substring(dot) : name + " (" + n + ")");
        }
        targetPath = file.getAbsolutePath();
        setInfo("target", targetPath);
        return file;
    }

    @Override
    public boolean execute() {
        File file = target();
        // Bytes already saved, used as the resume point.
        long have = resumable && file.exists() ? file.length() : 0;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Only http connections get a Range header; ftp always starts over.
            if (have > 0 && conn instanceof HttpURLConnection) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            state.phase = 4;
            notifyState(state);
            // getResponseCode sends the request. Append only on 206 Partial Content; a full 200
            // reply opens the file without append, so it is rewritten from the start.
            boolean append = conn instanceof HttpURLConnection
                    ? ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_PARTIAL : false;
            // Any status of 400 or above becomes an IOException and so a FAILED result.
            if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() >= 400) {
                throw new IOException("HTTP " + ((HttpURLConnection) conn).getResponseCode());
            }
            long length = conn.getContentLengthLong();
            long done = append ? have : 0;
            state.phase = 2;
            // A known total covers the resumed bytes plus the rest; for example 1000 saved and
            // 4000 sent gives 5000. An unknown length gives -1.
            state.total = state.totalSize = length < 0 ? -1 : done + length;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[16384];
                // Stops at the end of the stream. A false from waitIfPaused returns at once,
                // leaving the bytes written so far for a later resume.
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (!waitIfPaused()) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    state.done = state.progress = done;
                    notifyState(state);
                }
            }
            setInfo("size", done);
            setInfo("end_time", System.currentTimeMillis());
            FileChangeNotifier.getInstance().notifyChanged(folder);
            // A cancellation seen after the last chunk still counts as failure.
            return !isCancelled();
        } catch (IOException e) {
            setResult(ErrorCodes.FAILED, new ErrorCodes.ErrorDetail(e.getMessage(), null));
            return false;
        }
    }

    public String getPath() {
        return getTargetPath();
    }
}

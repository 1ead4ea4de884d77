package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.pcs.PcsFileEntry;

import java.io.IOException;

/**
 * Has the cloud drive download a URL into the account (its "add_task" call, with the token) as
 * the file remoteFile; for an entry already on the drive, there is nothing to fetch.
 */
public class PcsDownloadTask extends FileTask {
    public final PcsFileEntry remoteFile;
    public boolean userCanceled;
    private final String token;
    private final String url;

    public PcsDownloadTask(FileSystem fs, String token, String url) {
        this(fs, token, url, null);
    }

    /** name: the file name on the drive; empty or null takes the URL's. */
    public PcsDownloadTask(FileSystem fs, String token, String url, String name) {
        this.token = token;
        this.url = url;
        String fileName = name == null || name.isEmpty() ? PathUtils.getFileNameFromUrl(url) : name;
        remoteFile = new PcsFileEntry("/" + fileName);
        setInfo("title", fileName);
        TaskManager.getInstance().add(this);
    }

    public PcsDownloadTask(FileSystem fs, String token, PcsFileEntry entry) {
        this.token = token;
        this.url = null;
        remoteFile = entry;
        setInfo("title", entry.name);
    }

    public int getTaskStatus() {
        return getStatus();
    }

    public void requestStop() {
        cancel();
    }

    @Override
    public boolean execute() {
        if (url == null) {
            return true;
        }
        try {
            FileOps.call("add_task", "token", token, "source_url", url, "save_path", remoteFile.getPath());
            setInfo("target", remoteFile.getPath());
            return true;
        } catch (IOException e) {
            setResult(ErrorCodes.FAILED, new ErrorCodes.ErrorDetail(e.getMessage(), null));
            return false;
        }
    }
}

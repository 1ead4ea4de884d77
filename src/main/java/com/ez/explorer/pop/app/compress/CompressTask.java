/*
 * Runs one archive job on a background thread behind a progress dialog: it either zips a list of
 * files into a new archive (the List constructor) or unpacks entries of an existing archive (the
 * other constructors). start() hands the dialog's views to an ArchiveTaskHandler, then the worker
 * fills that handler's fields (totals, item count, status text, processed bytes) and sends it
 * numbered messages. end() posts the outcome to the main thread, where onEnd reports it, calls
 * ArchiveTaskQueue.finish for the archive path and tells the listener. cancel() sets a flag and
 * cancels the open archive so either loop can stop; setHandler and setTaskListener must come
 * before start().
 */
package com.ez.explorer.pop.app.compress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.ArchiveTaskQueue;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;
import com.ez.io.model.ArchiveEntryFile;

import app.promo.Archive;
import app.promo.ArchiveDao;
import app.promo.ArchiveFactory;
import app.promo.ArchiveTaskHandler;
import app.promo.ArchiveTaskViewHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Extracts entries of an archive (all when none are named) to a folder behind a progress dialog
 * and an ongoing notification (percent and size); toasts the end, remembers the destination for
 * the archive and, when asked, broadcasts ARCHIVE_DONE.
 */
public class CompressTask extends BaseDialog {
    private final String archivePath, charset, outputPath, password;
    private final List<String> entries;
    private final boolean overwrite, notifyDone;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private final TextView statusView, percentView, sizeView, totalView, countView;
    private final Context owner;
    private ArchiveTaskHandler handler;
    private TaskListener taskListener;
    /**
     * Volatile because cancel() reads it on the UI thread while the worker thread assigns it.
     */
    private volatile Archive archive;
    /**
     * Byte totals and the throttle time; after start() the worker thread writes them.
     */
    private long total, done, lastShown;
    /**
     * Non-null only through the List constructor, and that selects compressing over extracting in
     * start().
     */
    private List<FileEntry4> sources;
    private volatile boolean cancelled;

    /** Compresses the files into a new zip beside the first, named after it ("a.zip", "a(2).zip", ...). */
    public CompressTask(Context context, List<FileEntry4> files) {
        // The files list must not be empty, because element 0 names the zip and its folder; for
        // example "/sd/a.txt" gives archivePath "/sd/a.zip" (or "/sd/a(2).zip" and so on) and
        // outputPath "/sd".
        this(context, newZip(new File(files.get(0).getAbsolutePath())), null, new File(files.get(0).getAbsolutePath()).getParent(),
                null, null, false, false, 0, null);
        sources = files;
        setTitle(R.string.progress_compressing);
        // The handler made here has no dialog, and start() then keeps it instead of building its
        // own.
        handler = new ArchiveTaskHandler(context, null, context.getString(R.string.msg_archive_failed));
    }

    /**
     * Tries base.zip first, then base(2).zip, base(3).zip and so on until no file has the name; if
     * a.zip and a(2).zip exist, the result is a(3).zip.
     */
    private static String newZip(File first) {
        String base = first.getParent() + "/" + PathUtils.getBaseName(first.getName());
        File zip = new File(base + ".zip");
        for (int i = 2; zip.exists(); i++) {
            zip = new File(base + "(" + i + ").zip");
        }
        return zip.getPath();
    }

    public CompressTask(BasePage page, Context context, String archivePath, String charset, String outputPath,
                        String password, List<String> entries, boolean overwrite, boolean notifyDone,
                        int outputPathType, TaskListener listener) {
        this(context, archivePath, charset, outputPath, password, entries, overwrite, notifyDone, outputPathType, listener);
    }

    public CompressTask(Context context, String archivePath, String charset, String outputPath, String password,
                        List<String> entries, boolean overwrite, boolean notifyDone, int outputPathType, TaskListener listener) {
        super(context);
        this.archivePath = archivePath;
        this.charset = charset;
        this.outputPath = outputPath;
        this.password = password;
        this.entries = entries;
        this.overwrite = overwrite;
        this.notifyDone = notifyDone;
        this.taskListener = listener;
        this.owner = context;
        setTitle(R.string.progress_decompressing);
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.archive_progress_dialog, null);
        setContentView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        statusView = (TextView) view.findViewById(R.id.status);
        percentView = (TextView) view.findViewById(R.id.percent);
        sizeView = (TextView) view.findViewById(R.id.size);
        totalView = (TextView) view.findViewById(R.id.total_size);
        countView = (TextView) view.findViewById(R.id.count);
        // The button calls the overridden cancel(), so the job stops and the dialog does not
        // merely close.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.confirm_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        // Back and outside touches can't close the dialog, so the button's cancel() is the only
        // way to stop the job from the dialog.
        setCancelable(false);
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void execute() {
        start();
    }

    /** The progress views and the notification go through this handler (an archive row's, or the dialog's own). */
    public void setHandler(ArchiveTaskHandler handler) {
        this.handler = handler;
    }

    /** Shows the progress and extracts in the background. */
    public void start() {
        show();
        // A handler is built here only when neither the constructor nor setHandler supplied one;
        // this one gets the dialog itself.
        if (handler == null) {
            handler = new ArchiveTaskHandler(owner, this, owner.getString(R.string.msg_archive_failed));
        }
        handler.setProgressBar(progressBar);
        handler.setPercentView(percentView);
        handler.setSizeView(sizeView);
        handler.setSpeedView(totalView);
        handler.setStatusView(statusView);
        handler.setCountView(countView);
        handler.setFileCountView((TextView) findViewById(R.id.file_count));
        // A view handler also reuses the total and count views as its second size view and date
        // view.
        if (handler instanceof ArchiveTaskViewHandler) {
            ((ArchiveTaskViewHandler) handler).setSizeView2(totalView);
            ((ArchiveTaskViewHandler) handler).setDateView(countView);
        }
        handler.setNotificationText(PathUtils.getFileName(archivePath));
        handler.setOutputPath(outputPath);
        if (taskListener != null) {
            taskListener.onStart();
        }
        new Thread() {
            @Override
            public void run() {
                if (sources != null) {
                    compressAll();
                } else {
                    extractAll();
                }
            }
        }.start();
    }

    private void extractAll() {
        String error = null;
        boolean finished = false;
        try {
            archive = ArchiveFactory.open(archivePath, charset, true);
            if (password != null && password.length() > 0) {
                archive.setPassword(password);
            }
            archive.open();
            List<ArchiveEntryFile> list = new ArrayList<>();
            // With no named entries, each top-level child of the archive root is extracted whole;
            // a named path that isn't in the archive throws FileNotFoundException, and its message
            // (the path) becomes the error.
            if (entries == null || entries.isEmpty()) {
                for (File f : archive.getRootEntry().listFiles()) {
                    list.add((ArchiveEntryFile) f);
                }
            } else {
                for (String path : entries) {
                    ArchiveEntryFile e = archive.getEntry(path);
                    if (e == null) {
                        throw new FileNotFoundException(path);
                    }
                    list.add(e);
                }
            }
            for (ArchiveEntryFile e : list) {
                total += e.length();
            }
            handler.totalSize = total;
            handler.fileCount = list.size();
            // Sent only after totalSize and fileCount are set, so the handler reads the final
            // totals.
            handler.sendEmptyMessage(4);
            Archive.ProgressListener progress = new Archive.ProgressListener() {
                @Override
                public void onProgress(long bytes) {
                    done += bytes;
                    showProgress();
                }
            };
            // Set only after setup succeeds, so an exception while opening the archive or
            // collecting entries leaves finished false.
            finished = true;
            for (ArchiveEntryFile e : list) {
                File dest = new File(outputPath, e.getName());
                handler.statusText = e.getName();
                handler.itemCount++;
                handler.sendEmptyMessage(5);
                // An entry is extracted when overwrite is on, its destination is missing, or it is
                // a folder; an existing file is skipped and still counts as done. A false from
                // extract stops the loop and marks the job unfinished.
                if ((overwrite || !dest.exists() || e.isDirectory()) && !archive.extract(e, dest, progress)) {
                    finished = false;
                    break;
                }
            }
            // The destination is remembered for the archive only when every entry went through.
            if (finished) {
                ArchiveDao.save(archivePath, outputPath, false);
            }
        } catch (Exception e) {
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            // Closing runs even after a failure, and close errors are swallowed so they don't
            // replace the outcome already recorded.
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception ignored) {
                }
            }
        }
        end(finished, error);
    }

    private void compressAll() {
        String error = null;
        // Starts true; only a false from add() or an exception turns the job into a failure.
        boolean finished = true;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archivePath))) {
            for (FileEntry4 f : sources) {
                total += sizeOf(new File(f.getAbsolutePath()));
            }
            handler.totalSize = total;
            handler.fileCount = sources.size();
            handler.sendEmptyMessage(4);
            for (FileEntry4 f : sources) {
                handler.statusText = f.getName();
                handler.itemCount++;
                handler.sendEmptyMessage(5);
                // The assignment keeps add()'s result for the check after the loop; false means
                // cancelled.
                if (!(finished = add(out, new File(f.getAbsolutePath()), f.getName()))) {
                    break;
                }
            }
        } catch (Exception e) {
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // A cancelled or failed run deletes the half-written zip; the try block has already closed
        // the stream.
        if (!finished || error != null) {
            new File(archivePath).delete();
        }
        end(finished, error);
    }

    /**
     * Adds the file's own length to the sizes of all its children, recursively; listFiles() gives
     * null for a plain file, so the loop is skipped for it.
     */
    private static long sizeOf(File f) {
        long size = f.length();
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }

    /**
     * A folder becomes an entry "name/" followed by its children as "name/child", so folder "pics"
     * holding "a.jpg" yields "pics/" and "pics/a.jpg". Files are copied in 64 KiB chunks, the
     * cancel flag is checked before each write, and false is passed up through every level.
     */
    private boolean add(ZipOutputStream out, File f, String name) throws IOException {
        if (f.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : f.listFiles()) {
                if (!add(out, child, name + "/" + child.getName())) {
                    return false;
                }
            }
            return true;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (cancelled) {
                    return false;
                }
                out.write(buf, 0, n);
                done += n;
                showProgress();
            }
        }
        out.closeEntry();
        return true;
    }

    private void end(boolean finished, String error) {
        final String failure = error;
        // Success needs both a finished loop and no error; the result goes to the main looper
        // because onEnd works on the dialog and its views.
        final boolean ok = finished && error == null;
        ui.post(new Runnable() {
            @Override
            public void run() {
                onEnd(ok, failure);
            }
        });
    }

    private void showProgress() {
        long now = System.currentTimeMillis();
        // At most one progress message per 200 ms: with chunks at 0, 50, 150 and 210 ms after the
        // last send, only the one at 210 ms sends again.
        if (now - lastShown >= 200) {
            lastShown = now;
            handler.processedSize = done;
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * An error sends message 2 with its text. Success sends one last unthrottled progress, so the
     * final count is shown, then message 1 with arg1 10 or 11 by notifyDone and the archive's file
     * name. An unfinished run with no error sends 7.
     */
    private void onEnd(boolean ok, String error) {
        dismiss();
        if (error != null) {
            handler.obtainMessage(2, error).sendToTarget();
        } else if (ok) {
            handler.processedSize = done;
            handler.sendEmptyMessage(6);
            handler.obtainMessage(1, notifyDone ? 10 : 11, 0, PathUtils.getFileName(archivePath)).sendToTarget();
        } else {
            handler.sendEmptyMessage(7);
        }
        ArchiveTaskQueue.finish(archivePath);
        // After compressing, the explorer is refreshed so the new zip shows up.
        if (sources != null && owner instanceof FileExplorerActivity) {
            ((FileExplorerActivity) owner).refresh();
        }
        if (taskListener != null) {
            taskListener.onFinish();
        }
    }

    /** The handler's word that the task has ended. */
    public void onFinished() {
        // Dismisses only while showing, so calling it again does no harm.
        if (isShowing()) {
            dismiss();
        }
    }

    /** Stops the extraction. */
    @Override
    public void cancel() {
        // The flag stops add() on its next chunk; an archive that is already open is cancelled
        // too.
        super.cancel();
        cancelled = true;
        if (archive != null) {
            archive.cancel();
        }
    }
}

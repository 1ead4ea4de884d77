/*
 * Fills the shared property layout for one entry: name, path and modified date at construction,
 * then sizes and counts from a FileScanTask each time getView runs. getView either reuses a scan
 * passed to setFileListener or creates its own flat, size-collecting scan and starts it; release
 * cancels only a scan it created itself. Totals reach the view through watch, which shows them at
 * once and again after each progress report, posted through a main-thread Handler. release clears
 * the watched view and drops pending posts, so later progress no longer writes to it.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.view.BaseView;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.util.FileSizeFormatter;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import app.promo.BackupTaskStatus;
import app.promo.FileScanTask;
import app.promo.FileTask;

/**
 * Properties of one entry: name, folder, size, disk size, dates, and for a folder the file and
 * folder counts and per-category totals, filled in while a {@link FileScanTask} walks it.
 */
public class PropertyPage extends BaseView {
    public final FileEntry4 fileObject;
    public BaseDialog dialog;
    private FileScanTask scanTask;
    /**
     * True only when getView created the scan; it decides whether this page starts and cancels it.
     */
    private boolean ownTask;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the view that updates go to; release sets it to null, which makes queued and later
     * updates skip the view.
     */
    private final AtomicReference<View> watchedRoot = new AtomicReference<View>();

    public PropertyPage(Context context, FileEntry4 fileObject) {
        this(context, fileObject, false);
    }

    public PropertyPage(Context context, FileEntry4 fileObject, boolean systemAlert) {
        super(context);
        this.fileObject = fileObject;
        setText(rootView, R.id.property_name, fileObject.getName());
        setText(rootView, R.id.property_path, fileObject.getAbsolutePath());
        setText(rootView, R.id.property_modified,
                DateFormat.getDateTimeInstance().format(new Date(fileObject.lastModified())));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.property_page;
    }

    /** Shows the totals of a scan already running over this entry instead of starting one. */
    public void setFileListener(FileScanTask task) {
        // A null task is ignored, leaving any earlier one in place.
        if (task != null) {
            scanTask = task;
        }
    }

    public View getView() {
        if (scanTask == null) {
            scanTask = new FileScanTask(Collections.singletonList(fileObject), FileSystem.getInstance());
            scanTask.setScanFlags(FileScanTask.MODE_FLAT | FileScanTask.FLAG_SIZES);
            ownTask = true;
        }
        watchedRoot.set(rootView);
        // Each call attaches one more progress listener to the scan.
        watch(scanTask, watchedRoot, handler);
        if (ownTask) {
            scanTask.start();
        }
        return rootView;
    }

    /** No property is edited here, so the list never needs a refresh. */
    public boolean isModified() {
        return false;
    }

    public void release() {
        watchedRoot.set(null);
        handler.removeCallbacksAndMessages(null);
        if (ownTask) {
            scanTask.cancel();
        }
    }

    /** Shows the scan's totals now and on each progress. */
    static void watch(final FileScanTask task, final View root, final Handler handler) {
        // Wraps the root in a reference that nothing clears, so updates keep reaching it for as
        // long as the scan reports progress.
        watch(task, new AtomicReference<View>(root), handler);
    }

    private static void watch(final FileScanTask task, final AtomicReference<View> root, final Handler handler) {
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                View v = root.get();
                if (v != null) {
                    showTotals(v, task.getTotals());
                }
            }
        };
        task.addProgressListener(new BackupTaskStatus() {
            @Override
            public void onProgress(FileTask t, ProgressInfo progress) {
                // Posts only while a view is set. The same Runnable is reused, and it checks again
                // when it runs because release may clear the view in between.
                if (root.get() != null) {
                    handler.post(show);
                }
            }
        });
        // The first post shows the totals the scan has already gathered, which matters when
        // watching a scan that is already running.
        handler.post(show);
    }

    static void showTotals(View root, FileScanTask.ScanNode n) {
        // Without totals the fields keep whatever the layout already holds.
        if (n == null) {
            return;
        }
        Context c = root.getContext();
        // The size is shown both ways: the formatted size followed by " (1536 B)" for 1536 bytes.
        setText(root, R.id.property_size, FileSizeFormatter.formatSize(n.size) + " (" + n.size + " B)");
        setText(root, R.id.property_disk_size, FileSizeFormatter.formatSize(n.diskSize));
        setText(root, R.id.property_contains, c.getString(R.string.property_contains_value, n.fileCount, n.dirCount));
        setText(root, R.id.property_categories, c.getString(R.string.property_categories_value,
                n.imageCount, FileSizeFormatter.formatSize(n.imageSize), n.videoCount, FileSizeFormatter.formatSize(n.videoSize),
                n.audioCount, FileSizeFormatter.formatSize(n.audioSize), n.documentCount, FileSizeFormatter.formatSize(n.documentSize),
                n.archiveCount, FileSizeFormatter.formatSize(n.archiveSize), n.otherCount, FileSizeFormatter.formatSize(n.otherSize)));
    }

    static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}

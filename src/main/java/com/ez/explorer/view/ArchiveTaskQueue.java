/*
 * Lists archives queued for extraction and runs each one as soon as it is queued. The static task
 * list and the map of running row handlers are shared by every instance. enqueue fills both and
 * starts the CompressTask, release drops the handler when a task ends, and finish redraws the page
 * browsed last. A row opens its extraction folder only when ArchiveDao knows the archive and no
 * handler is still registered for it.
 */
package com.ez.explorer.view;

import android.app.Activity;

import com.ez.explorer.pop.app.compress.CompressParams;
import com.ez.explorer.pop.app.compress.CompressTask;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import app.promo.ArchiveDao;
import app.promo.ArchiveTaskViewHandler;
import app.promo.PageContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The archive task list (archive://): the archives queued for extraction, newest first. Each runs
 * at once with its progress; a tap opens the folder it went to once done.
 */
public class ArchiveTaskQueue extends BasePage {
    private static final List<CompressParams> tasks = new ArrayList<>();
    private static final Map<String, ArchiveTaskViewHandler> running = new HashMap<>();
    private static ArchiveTaskQueue shown;

    public ArchiveTaskQueue(Activity context, PageContext pageContext, PageListener listener) {
        super(context, pageContext, listener);
    }

    public static void enqueue(CompressParams p) {
        // Inserted at the front so browseTo lists the newest archive first.
        tasks.add(0, p);
        Activity activity = FileExplorerActivity.getInstance();
        CompressTask task = new CompressTask(activity, p.archivePath, p.charset, p.outputPath, p.password,
                p.entries, true, true, p.outputPathType, null);
        ArchiveTaskViewHandler handler = new ArchiveTaskViewHandler(activity, task,
                activity.getString(com.explorer.file.manager.cleanersuper.R.string.msg_archive_failed), false);
        handler.setArchivePath(p.archivePath);
        // Keyed by archive path: queuing the same archive twice adds two rows but keeps only the
        // later handler.
        running.put(p.archivePath, handler);
        task.setHandler(handler);
        task.start();
    }

    /** The archive's task has ended: its row handler is let go. */
    public static void release(String archivePath) {
        running.remove(archivePath);
    }

    /** The task of the archive has ended: the list shows it again. */
    public static void finish(String archivePath) {
        // Only the page browsed most recently is redrawn, and only while it has not been
        // destroyed.
        if (shown != null && !shown.isDestroyed()) {
            shown.browseTo("archive://");
        }
    }

    @Override
    public void browseTo(String path) {
        // Remembered here so finish can reload this page; this listing does not go through
        // onLoadItems, so no history or path listener is involved.
        shown = this;
        List<FileEntry4> list = new ArrayList<>();
        for (CompressParams p : tasks) {
            list.add(new LocalFile(new File(p.archivePath)));
        }
        setItems(list);
        if (pageListener != null) {
            pageListener.onPageLoaded(this, true);
        }
    }

    @Override
    public String getPath() {
        return "archive://";
    }

    @Override
    public FileEntry4 navigateUp() {
        return null;
    }

    @Override
    protected void onItemClick(int position) {
        String path = getItem(position).getAbsolutePath();
        ArchiveDao.ArchiveEntry done = ArchiveDao.findByPath(path);
        // An archive still running is skipped even if ArchiveDao already has its entry.
        if (done != null && !running.containsKey(path)) {
            ((FileExplorerActivity) activity).openPath(done.unzipPath);
        }
    }

    /** New: an archive picked on the storage is extracted through the queue (CompressDialog). */
    public void onCreateNew() {
        final com.ez.explorer.widget.FileChooserDialog chooser = new com.ez.explorer.widget.FileChooserDialog(activity,
                com.ez.explorer.util.PathUtils.getDefaultPath(), com.ez.fs.FileFilter2.ALL, true, false);
        chooser.setOnFileSelectedListener(file -> {
            chooser.dismiss();
            // The chosen file is handed to a CompressDialog as its archive path.
            new com.ez.explorer.pop.app.compress.CompressDialog(activity, false, file.getAbsolutePath(), null, null, null).show();
        });
        chooser.show();
    }
}

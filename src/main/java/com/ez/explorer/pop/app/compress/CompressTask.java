package com.ez.explorer.pop.app.compress;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;
import com.ez.io.model.ArchiveEntryFile;

import app.promo.Archive;
import app.promo.ArchiveDao;
import app.promo.ArchiveFactory;
import app.promo.ArchiveTaskHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts entries of an archive (all when none are named) to a folder, reporting to an
 * {@link ArchiveTaskHandler}: its own progress dialog, or the handler given (a row of the task
 * list). The destination is remembered for the archive.
 */
public class CompressTask extends BaseDialog {
    private final String archivePath, charset, outputPath, password;
    private final List<String> entries;
    private final boolean overwrite, notifyDone;
    private final ArchiveTaskHandler handler;
    private TaskListener taskListener;
    private volatile Archive archive;

    public CompressTask(BasePage page, Context context, String archivePath, String charset, String outputPath,
                        String password, List<String> entries, boolean overwrite, boolean notifyDone,
                        int outputPathType, ArchiveTaskHandler handler) {
        this(context, archivePath, charset, outputPath, password, entries, overwrite, notifyDone, outputPathType, handler);
    }

    public CompressTask(Context context, String archivePath, String charset, String outputPath, String password,
                        List<String> entries, boolean overwrite, boolean notifyDone, int outputPathType,
                        ArchiveTaskHandler handler) {
        super(context);
        this.archivePath = archivePath;
        this.charset = charset;
        this.outputPath = outputPath;
        this.password = password;
        this.entries = entries;
        this.overwrite = overwrite;
        this.notifyDone = notifyDone;
        if (handler == null) {
            setTitle(R.string.progress_decompressing);
            View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.archive_progress_dialog, null);
            setContentView(view);
            handler = new ArchiveTaskHandler(context, this, context.getString(R.string.msg_archive_failed));
            handler.setStatusView((TextView) view.findViewById(R.id.status));
            handler.setProgressBar((ProgressBar) view.findViewById(R.id.progress));
            handler.setPercentView((TextView) view.findViewById(R.id.percent));
            handler.setSizeView((TextView) view.findViewById(R.id.size));
            handler.setSpeedView((TextView) view.findViewById(R.id.total_size));
            handler.setCountView((TextView) view.findViewById(R.id.count));
            handler.setFileCountView((TextView) view.findViewById(R.id.file_count));
            setButton(BUTTON_NEGATIVE, context.getString(R.string.confirm_cancel), new OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    cancel();
                }
            });
            setCancelable(false);
        }
        this.handler = handler;
        handler.setOutputPath(outputPath);
        handler.setNotificationText(PathUtils.getFileName(archivePath));
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void execute() {
        start();
    }

    /** Shows the dialog (when it reports there) and extracts in the background. */
    public void start() {
        if (handler.getClass() == ArchiveTaskHandler.class) {
            show();
        }
        if (taskListener != null) {
            taskListener.onStart();
        }
        new Thread() {
            @Override
            public void run() {
                extractAll();
            }
        }.start();
    }

    private void extractAll() {
        try {
            archive = ArchiveFactory.open(archivePath, charset, true);
            if (password != null && password.length() > 0) {
                archive.setPassword(password);
            }
            archive.open();
            List<ArchiveEntryFile> list = new ArrayList<>();
            if (entries == null || entries.isEmpty()) {
                for (File f : archive.getRootEntry().listFiles()) {
                    list.add((ArchiveEntryFile) f);
                }
            } else {
                for (String path : entries) {
                    ArchiveEntryFile e = archive.getEntry(path);
                    if (e == null) {
                        throw new java.io.FileNotFoundException(path);
                    }
                    list.add(e);
                }
            }
            handler.totalSize = 0;
            for (ArchiveEntryFile e : list) {
                handler.totalSize += e.length();
                handler.fileCount += e.isDirectory() ? count(e) : 1;
            }
            handler.sendEmptyMessage(4);
            Archive.ProgressListener progress = new Archive.ProgressListener() {
                long last;

                @Override
                public void onProgress(long bytes) {
                    handler.processedSize += bytes;
                    if (System.currentTimeMillis() - last > 200) {
                        last = System.currentTimeMillis();
                        handler.sendEmptyMessage(6);
                    }
                }
            };
            for (ArchiveEntryFile e : list) {
                File dest = new File(outputPath, e.getName());
                handler.itemCount++;
                handler.statusText = e.getName();
                handler.sendEmptyMessage(5);
                if ((!overwrite && dest.exists() && !e.isDirectory()) || archive.extract(e, dest, progress)) {
                    continue;
                }
                handler.sendEmptyMessage(7);
                return;
            }
            ArchiveDao.save(archivePath, outputPath, false);
            handler.sendEmptyMessage(6);
            handler.sendMessage(handler.obtainMessage(1, notifyDone ? 10 : 11, 0, PathUtils.getFileName(archivePath)));
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(2, e.getMessage() != null ? e.getMessage() : e.toString()));
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static int count(File dir) {
        int n = 0;
        for (File f : dir.listFiles()) {
            n += f.isDirectory() ? count(f) : 1;
        }
        return n;
    }

    /** Stops the extraction; the handler is told 7. */
    @Override
    public void cancel() {
        super.cancel();
        if (archive != null) {
            archive.cancel();
        }
    }

    /** The handler's end: the dialog goes, the listener is told. */
    public void onFinished() {
        dismiss();
        if (taskListener != null) {
            taskListener.onFinish();
        }
    }

    public String getArchivePath() {
        return archivePath;
    }
}

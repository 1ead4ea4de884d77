package com.ez.explorer.pop.app.compress;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.ShowDialogActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.notification.TaskNotification;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.ArchiveTaskQueue;
import com.ez.explorer.view.BasePage;
import com.ez.fs.util.FileSizeFormatter;
import com.ez.io.model.ArchiveEntryFile;

import app.promo.Archive;
import app.promo.ArchiveDao;
import app.promo.ArchiveFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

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
    private final TextView statusView, percentView, sizeView;
    private TaskNotification notification;
    private TaskListener taskListener;
    private volatile Archive archive;
    private long total, done, lastShown;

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
        setTitle(R.string.progress_decompressing);
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.archive_progress_dialog, null);
        setContentView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setMax(100);
        statusView = (TextView) view.findViewById(R.id.status);
        percentView = (TextView) view.findViewById(R.id.percent);
        sizeView = (TextView) view.findViewById(R.id.size);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.confirm_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        setCancelable(false);
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void execute() {
        start();
    }

    /** Shows the progress and extracts in the background. */
    public void start() {
        show();
        notification = new TaskNotification(getContext());
        notification.setIcon(R.drawable.notification_extract);
        notification.setTitle(getContext().getString(R.string.progress_decompressing));
        notification.setContentText2(PathUtils.getFileName(archivePath));
        notification.setOngoing(true);
        notification.setContentIntent2(new Intent(getContext(), ShowDialogActivity.class).putExtra("compress", true), true);
        notification.setMax(100);
        notification.show();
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
        String error = null;
        boolean finished = false;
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
                        throw new FileNotFoundException(path);
                    }
                    list.add(e);
                }
            }
            for (ArchiveEntryFile e : list) {
                total += e.length();
            }
            Archive.ProgressListener progress = new Archive.ProgressListener() {
                @Override
                public void onProgress(long bytes) {
                    done += bytes;
                    showProgress(null);
                }
            };
            finished = true;
            for (ArchiveEntryFile e : list) {
                File dest = new File(outputPath, e.getName());
                showProgress(e.getName());
                if ((overwrite || !dest.exists() || e.isDirectory()) && !archive.extract(e, dest, progress)) {
                    finished = false;
                    break;
                }
            }
            if (finished) {
                ArchiveDao.save(archivePath, outputPath, false);
            }
        } catch (Exception e) {
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception ignored) {
                }
            }
        }
        final String failure = error;
        final boolean ok = finished && error == null;
        ui.post(new Runnable() {
            @Override
            public void run() {
                onEnd(ok, failure);
            }
        });
    }

    private void showProgress(final String name) {
        long now = System.currentTimeMillis();
        if (name == null && now - lastShown < 200) {
            return;
        }
        lastShown = now;
        final int percent = total == 0 ? 100 : (int) (done * 100 / total);
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (name != null) {
                    statusView.setText(name);
                }
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
                sizeView.setText(FileSizeFormatter.formatSize(done) + " / " + FileSizeFormatter.formatSize(total));
                notification.setProgress(percent);
            }
        });
    }

    private void onEnd(boolean ok, String error) {
        notification.cancel();
        dismiss();
        Context context = getContext();
        if (error != null) {
            ToastUtils.show(context, MessageFormat.format(context.getString(R.string.msg_archive_failed), error), Toast.LENGTH_LONG);
        } else if (ok) {
            ToastUtils.show(context, MessageFormat.format(context.getString(R.string.msg_finished_compressing_file),
                    PathUtils.getFileName(archivePath)), Toast.LENGTH_LONG);
            if (notifyDone) {
                context.sendBroadcast(new Intent("com.ez.explorer.intent.action.ARCHIVE_DONE").putExtra("output_path", outputPath));
            }
        }
        ArchiveTaskQueue.finish(archivePath);
        if (taskListener != null) {
            taskListener.onFinish();
        }
    }

    /** Stops the extraction. */
    @Override
    public void cancel() {
        super.cancel();
        if (archive != null) {
            archive.cancel();
        }
    }
}

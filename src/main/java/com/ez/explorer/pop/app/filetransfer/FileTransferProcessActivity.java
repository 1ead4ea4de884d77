/*
 * Runs one transfer screen in one of two modes, chosen by the "receive" extra. In receive mode the
 * activity registers with the shared FileTransferManager and mirrors its request callbacks. In
 * send mode it builds a TransferTask from FileTransferSendActivity.sharedFilePaths and the peer's
 * address, then starts it. Both modes feed the same two helpers, showProgress and showResult, and
 * these post to the UI thread so callbacks can come from any thread. onDestroy detaches from both
 * sources.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.BackupTaskStatus;
import app.promo.FileTask;
import app.promo.TaskStatusListener;
import app.promo.ThemedBaseActivity;
import app.promo.TransferTask;

/**
 * The transfer screen: sends the chosen files (FileTransferSendActivity.sharedFilePaths) to the
 * peer, or follows what FileTransferManager receives from it; shows bytes done and the result.
 */
public class FileTransferProcessActivity extends ThemedBaseActivity implements TaskStatusListener, FileTransferManager.Listener {
    private TextView statusView;
    private ProgressBar progressBar;
    private TransferTask task;

    /**
     * Same as the five-argument start with viaHotspot false.
     */
    public static void start(Context ctx, boolean receive, String name, String address) {
        start(ctx, receive, name, address, false);
    }

    public static void start(Context ctx, boolean receive, String name, String address, boolean viaHotspot) {
        Intent intent = new Intent(ctx, FileTransferProcessActivity.class);
        intent.putExtra("receive", receive).putExtra("name", name).putExtra("address", address).putExtra("hotspot", viaHotspot);
        // NEW_TASK lets a Context that is not an activity, such as the application, launch this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class is not ready, no layout is set and no listener or task is created.
        if (!isReady()) {
            return;
        }
        setContentView(R.layout.file_transfer_process);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_peer_name)).setText(intent.getStringExtra("name"));
        statusView = (TextView) findViewById(R.id.tv_status);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        if (intent.getBooleanExtra("receive", false)) {
            FileTransferManager.getInstance(this).addListener(this);
        } else {
            // Listeners are attached before start() so events fired as soon as the task starts
            // still reach this screen.
            task = new TransferTask(FileTransferSendActivity.sharedFilePaths, intent.getStringExtra("address"), intent.getStringExtra("name"));
            task.addTaskStatusListener(this);
            task.addProgressListener(new BackupTaskStatus() {
                @Override
                public void onProgress(FileTask t, BackupTaskStatus.ProgressInfo p) {
                    showProgress(p.doneBytes, p.totalBytes);
                }
            });
            task.start();
        }
    }

    private void showProgress(final long done, final long total) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A zero total shows a full bar. Otherwise the percentage is computed in long
                // arithmetic and cast to int only after the division: 512 of 2048 bytes gives 25.
                progressBar.setProgress(total == 0 ? 100 : (int) (done * 100 / total));
                statusView.setText(FileSizeFormatter.format(done) + " / " + FileSizeFormatter.format(total));
            }
        });
    }

    private void showResult(final boolean ok) {
        runOnUiThread(new Runnable() {
            public void run() {
                statusView.setText(ok ? R.string.sender_transfer_done : R.string.sender_transfer_fail);
            }
        });
    }

    @Override
    public void onTaskStatusChange(FileTask t, int oldStatus, int newStatus) {
        // Only statuses 4 and 5 reach showResult, 4 as success and 5 as failure. Every other
        // status change is ignored.
        if (newStatus == 4 || newStatus == 5) {
            showResult(newStatus == 4);
        }
    }

    @Override
    public void onProgress(FileTransferManager.TransferRequest request) {
        showProgress(request.doneBytes, request.totalSize);
    }

    @Override
    public void onFinished(FileTransferManager.TransferRequest request, boolean ok) {
        showResult(ok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from both sources so no callback reaches the destroyed screen. task is null in
        // receive mode, hence the check.
        FileTransferManager.getInstance(this).removeListener(this);
        if (task != null) {
            task.removeListener(this);
        }
    }
}

/*
 * Builds a dialog listing the apps that accept a plain-text ACTION_SEND and, once a share link
 * exists for the file, sends a message containing that link to the app the user picks. startShare
 * shows the dialog. A cloud file goes straight to createShareLink. A local uploadable file is
 * first copied by a CopyTask into a remote folder, and that task's finished status starts
 * createShareLink on the uploaded copy. createShareLink runs on a worker thread, fills the URL
 * fields and sharedFilePath, and then enables the dialog items through showMessage, which posts to
 * the UI thread. Dismissing the dialog cancels an upload still running and then calls the caller's
 * dismiss listener.
 */
package com.ez.explorer.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.netfs.NetFsException;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.pcs.PcsFileSystem;

import app.promo.AppFileInfo;
import app.promo.BackupTaskStatus;
import app.promo.BackupTaskStatus.ProgressInfo;
import app.promo.CopyTask;
import app.promo.FileOps;
import app.promo.FileTask;
import app.promo.TaskStatusListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CloudShareDialog {
    protected AppFileInfo shareProgress = null;

    private Activity activity;

    private String filePath;

    private BaseDialog progressDialog;

    /**
     * Link put into the message for every target except com.sina.weibo. For a PCS path it is the
     * shortened wrapper link, or the wrapper itself when shortening returns null.
     */
    private String shareUrl = null;

    /**
     * For a PCS path this is the share-host wrapper around the raw link; otherwise it is the raw
     * link. Weibo uses it when fallbackShareUrl is null.
     */
    private String shortShareUrl = null;

    /**
     * Set only for a PCS path, and only when shortening the raw link succeeds. The Weibo branch
     * prefers it over shortShareUrl.
     */
    private String fallbackShareUrl = null;

    /**
     * Appended to the PCS root plus "/files" to form the folder that local files are uploaded into
     * before sharing.
     */
    private String cloudShareFolder = "/ES云分享";

    /**
     * Path the link was made for. It is set before the items are enabled, and the click handler
     * reads it to choose the message resource and the display name.
     */
    private String sharedFilePath;

    /**
     * Set just before a running upload is cancelled on dismiss, so that a failed status arriving
     * afterwards does not report an upload failure.
     */
    private boolean uploadCancelled;

    /**
     * Null unless startShare began an upload. The dismiss listener checks it before cancelling.
     */
    CopyTask shareIntentTask;

    public CloudShareDialog(Activity activity, String filePath,
            DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.filePath = filePath;
        // This one intent serves both as the query for targets and as the intent later sent, so
        // the click handler fills in EXTRA_TEXT and the class name on this same object.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager packageManager = this.activity.getPackageManager();
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        // 过滤调自己
        List<ResolveInfo> aself = new ArrayList<ResolveInfo>();
        // Entries belonging to this app are collected first and removed after the loop, so the
        // list is not changed while it is being walked by index.
        for(int i = 0; i < apps.size(); i++)
        {
            String packageName = apps.get(i).activityInfo.applicationInfo.packageName;
            if(packageName!=null)
            {
                if(packageName.equals(this.activity.getPackageName()))
                    aself.add(apps.get(i));
            }
        }
        for(ResolveInfo tg : aself)
        {
            apps.remove(tg);
        }
        // icons and names are filled in the same order as apps, so the clicked item index `which`
        // maps directly to apps.get(which).
        Drawable[] icons = new Drawable[apps.size()];
        String[] names = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            icons[i] = apps.get(i).loadIcon(packageManager);
            names[i] = String.valueOf(apps.get(i).loadLabel(packageManager));
        }
        progressDialog = new BaseDialog.Builder(this.activity)
                .setTitle(R.string.cloud_share_title)
                .setItems(icons, names, 0, new DialogInterface.OnClickListener() {
                    // Send Link
                    @Override
                    @SuppressLint("StringFormatMatches")
                    public void onClick(DialogInterface dialog, int which) {
                        // This local `activity` hides the field; the host Activity is reached
                        // through CloudShareDialog.this.activity.
                        ActivityInfo activity = apps.get(which).activityInfo;
                        // A PCS link uses pcs_share_message, formatted with three arguments (name,
                        // version note, URL). Any other link uses cloud_share_message, formatted
                        // with two (name, URL).
                        int resourceId = PathUtils.isPcsPath(sharedFilePath) ? R.string.pcs_share_message
                                        : R.string.cloud_share_message;
                        // Keeps only the text before the first "-". For example, "photo-abc"
                        // becomes "photo", and a name with no hyphen is kept whole because split
                        // returns a one-element array.
                        String name = PathUtils.getShareName(sharedFilePath);
                        if (name != null) {
                            String[] names = name.split("-");
                            if (names != null) {
                                name = names[0];
                            }
                        }
                        // Weibo gets fallbackShareUrl or shortShareUrl plus an "above version"
                        // note. Every other target gets shareUrl with an empty note.
                        if (activity.packageName.equalsIgnoreCase("com.sina.weibo")) {
                            String usedUrl = fallbackShareUrl != null ? fallbackShareUrl: shortShareUrl;
                            String newString = CloudShareDialog.this.activity.getString(resourceId,
                                    name, CloudShareDialog.this.activity
                                            .getString(R.string.above_version, "3.0.5"), usedUrl);
                            // The three-argument format above is replaced here with the
                            // two-argument form when the non-PCS message is used.
                            if (resourceId == R.string.cloud_share_message) {
                                newString = CloudShareDialog.this.activity.getString(resourceId,
                                        name, usedUrl);
                            }
                            intent.putExtra(Intent.EXTRA_TEXT, newString);
                        } else {
                            String newString = CloudShareDialog.this.activity.getString(resourceId,
                                    name, "", shareUrl);
                            if (resourceId == R.string.cloud_share_message) {
                                newString = CloudShareDialog.this.activity.getString(resourceId,
                                        name, shareUrl);
                            }
                            intent.putExtra(Intent.EXTRA_TEXT, newString);
                        }
                        // Naming the picked activity's class sends the intent straight to it,
                        // without a system chooser.
                        intent.setClassName(activity.packageName, activity.name);

                        // A failure to start the target is only printed; the dialog is dismissed
                        // either way.
                        try {
                            CloudShareDialog.this.activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // status 2: the upload is still running
                        if (shareIntentTask != null
                                && shareIntentTask.getStatus() == 2) {
                            // The flag is raised before cancel() so the status listener already
                            // sees it when the task reports failure.
                            uploadCancelled = true;
                            shareIntentTask.cancel();
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                })
                .setCanceledOnTouchOutside(false).create();
    }

    /**
     * Called from the worker thread and from task callbacks, so the update is posted to the UI
     * thread. enableItems can only turn the items on, never off.
     */
    private void showMessage(final String message, final boolean enableItems) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(message);
                    if (enableItems) {
                        progressDialog.setItemsEnable(true);
                    }
                }
            });
    }

    /**
     * Network calls run on a new thread. On NetFsException, the error is shown both in the dialog
     * and as a message, and the items are left as they were.
     */
    private void createShareLink(final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    showMessage(CloudShareDialog.this.activity
                            .getString(R.string.cloud_share_make_url), false);
                    String shareUrl = FileOps.createShareLink(path);
                    // A null link is treated as a network error and goes to the catch block.
                    if (shareUrl == null) {
                        throw new NetFsException("Network error", null);
                    }
                    sharedFilePath = path;
                    // For a PCS path, the raw link is encoded and then has ' ' replaced by '_' and
                    // '/' by '-', and is appended to the share-host wrapper. If shortening the raw
                    // link returns null, fallbackShareUrl keeps its earlier value.
                    if (PathUtils.isPcsPath(path)) {
                        String fallbackUrl = null;
                        String fallbackShareUrl = PcsFileSystem.shortenUrl(shareUrl);
                        if (fallbackShareUrl != null) {
                            fallbackUrl = "http://www.share-host.example/esshare?s="
                                    + StringUtils.encode(fallbackShareUrl, false).replace(' ', '_')
                                            .replace('/', '-');
                            CloudShareDialog.this.fallbackShareUrl = fallbackUrl;
                        }
                        String shortUrl = "http://www.share-host.example/esshare?s="
                                + StringUtils.encode(shareUrl, false).replace(' ', '_')
                                        .replace('/', '-');
                        shortShareUrl = shortUrl;
                        // The shortened wrapper is preferred; if shortening fails, the unshortened
                        // wrapper is shared.
                        String usedUrl = PcsFileSystem.shortenUrl(shortUrl);
                        if (usedUrl != null) {
                            shareUrl = usedUrl;
                        } else {
                            shareUrl = shortUrl;
                        }
                    } else {
                        shortShareUrl = shareUrl;
                    }
                    // The local shareUrl hides the field; the final link is stored on the instance
                    // only here.
                    CloudShareDialog.this.shareUrl = shareUrl;

                    // Items are enabled only after every URL field is assigned, so a click always
                    // reads complete values.
                    showMessage(CloudShareDialog.this.activity
                            .getString(R.string.action_share_via), true);
                    if (FileOps.isCloudFile(filePath)) {
                        final FileExplorerActivity explorer = FileExplorerActivity.getCurrent();
                        FileEntry4 entry = FileSystem.getInstance().getEntry(filePath);
                        String shareLink = (String) entry
                                .getAttribute("public_share_link");
                        // When the cloud entry has no public_share_link attribute yet, the current
                        // explorer page is reloaded on the explorer's thread, unless that page is
                        // busy.
                        if (shareLink == null || shareLink.length() == 0) {
                            explorer.post(new Runnable() {
                                @Override
                                public void run() {
                                    BasePage curPage = explorer.getCurrentPage();
                                    if (curPage != null && !curPage.isBusy()) {
                                        curPage.reload(true);
                                    }
                                }
                            });
                        }
                    }
                } catch (NetFsException e) {
                    e.printStackTrace();
                    showMessage(CloudShareDialog.this.activity.getString(R.string.path_create_error), false);
                    com.ez.explorer.pop.utils.MessageUtils.show(CloudShareDialog.this.activity, R.string.path_create_error);
                }
            }
        });
        thread.start();
    }

    public void startShare() {
        // A failure to show the dialog is printed, and sharing still goes ahead.
        try {progressDialog.show();} catch(Exception e){e.printStackTrace();}
        if (FileOps.isCloudFile(filePath)) {
            createShareLink(filePath);
        } else {
            if (PathUtils.isUploadablePath(filePath)) {
                // upload to cloud_share_folder
                final String remoteFolder = PcsCache.getInstance().getRoot() + "/files" + cloudShareFolder;
                shareIntentTask = new CopyTask(FileSystem.getInstance(activity),
                        FileSystem.getInstance(activity).getEntry(filePath),
                        FileSystem.getEntryForPath(remoteFolder));
                shareIntentTask.setQuiet(false);
                // The task description is filled with the base name of the remote folder.
                shareIntentTask.setDescription(String.format(
                        activity.getString(R.string.copy_task_description),
                                PathUtils.getBaseName(remoteFolder)));
                shareIntentTask.setRunInBackground(true);
                // Status 2 shows the uploading text. Status 4 makes the link for remoteFolder +
                // '/' + the file name; for example, "/sdcard/a.txt" gives remoteFolder + "/a.txt".
                // Status 5 reports failure unless the dialog cancelled the upload.
                shareIntentTask.addStatusListener(new TaskStatusListener() {
                    @Override
                    public void onTaskStatusChange(FileTask task, int oldStatus, int newStatus) {
                        // status 2: running, 4: finished, 5: failed
                        if (newStatus == 2) {
                            showMessage(activity.getString(R.string.pcs_share_uploading), false);
                        } else if (newStatus == 4) {
                            createShareLink(remoteFolder + '/' + PathUtils.getFileName(filePath));
                        } else if (newStatus == 5 && !uploadCancelled){
                            showMessage(activity.getString(R.string.pcs_share_upload_failed), false);
                            com.ez.explorer.pop.utils.MessageUtils.show(CloudShareDialog.this.activity, R.string.pcs_share_upload_failed);
                        }
                    }
                });
                BackupTaskStatus progressListener = new BackupTaskStatus() {
                    @Override
                    public void onProgress(FileTask task, ProgressInfo progress) {
                        // Progress is shown only when both totals are positive. For example, 512
                        // of 2048 bytes gives 25.0, shown as "25%".
                        if (progress.totalBytes > 0 && progress.totalItems > 0) {
                            showMessage(activity.getString(R.string.pcs_share_uploading)
                                    + String.valueOf((int) calcPercent(progress.doneBytes,
                                            progress.totalBytes)) + "%", false);
                        }
                    }
                };
                shareIntentTask.addProgressListener(progressListener);
                shareIntentTask.start();
            }
        }
    }

    /**
     * A zero total returns 1.0. Otherwise the float ratio times 100 is rounded half up to two
     * decimals. For example, 1 of 3 gives 33.333… and then 33.33; the caller then truncates it to
     * 33.
     */
    private double calcPercent(long doneBytes, long totalBytes) {
        if (totalBytes == 0) {
            return 1.0;
        }
        float percent = ((float) doneBytes) / totalBytes * 100;
        return new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}

/*
 * Runs two kinds of background work on the shared executor. analyze copies the given entries,
 * stores a child count on each readable directory, and reports every entry and then the end to the
 * listener. startAnalysis resolves an app's label, looks for its folders under each storage root,
 * and adds folders kept from earlier when the app was removed. It then stores the list with the
 * notice manager singleton and posts a notification. That singleton holds the per-package results,
 * the current notification and the pending flag.
 */
package com.ez.explorer.pop.app.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.notification.TaskNotification;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.promo.AnalysisData;

/**
 * Analyses listed entries in the background: each folder gets the number of its items (extra
 * "child_count"); the listener hears of each entry and of the end.
 */
public class AnalysisManager {
    public interface AnalysisListener {
        void onAnalysisFinished();

        void onItemAnalyzed(FileEntry4 fileEntry4);
    }

    private static final AnalysisManager instance = new AnalysisManager();

    public static AnalysisManager getInstance() {
        return instance;
    }

    public void analyze(String path, List<FileEntry4> entries, final AnalysisListener listener) {
        // The copy keeps later changes to the caller's list from disturbing the loop on the
        // background thread.
        final List<FileEntry4> list = new ArrayList<>(entries);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FileEntry4 entry : list) {
                    if (entry.getFileType().isDirectory()) {
                        String[] children = new File(entry.getAbsolutePath()).list();
                        // File.list returns null for an unreadable folder, so such an entry is
                        // still reported but gets no "child_count".
                        if (children != null) {
                            entry.putExtra("child_count", children.length);
                        }
                    }
                    // The listener is called on the executor's thread, not the main thread.
                    listener.onItemAnalyzed(entry);
                }
                listener.onAnalysisFinished();
            }
        });
    }

    /** Analyses an installed app: keeps the folders it writes to for the check after its removal, and posts a notice. */
    public void startAnalysis(final Context context, final String pkg, final boolean uninstall) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                String label = pkg;
                try {
                    // Once the package is gone this throws, and label stays the package name.
                    label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.d(e.toString());
                }
                ArrayList<AnalysisData.RemnantItem> folders = new ArrayList<>();
                for (String root : PathUtils.getStorageRoots()) {
                    // For example, with pkg "com.x", label "X" and root "/sdcard", this checks
                    // /sdcard/Android/data/com.x, /sdcard/Android/obb/com.x and /sdcard/X.
                    for (String name : new String[]{"Android/data/" + pkg, "Android/obb/" + pkg, label}) {
                        if (new File(root, name).isDirectory()) {
                            folders.add(new AnalysisData.RemnantItem(new File(root, name).getPath()));
                        }
                    }
                }
                AnalysisNoticeManager notices = AnalysisNoticeManager.getInstance();
                // after a removal the label is gone: the folders kept at install still count while they exist
                ArrayList<AnalysisData.RemnantItem> kept = notices.getResults(pkg);
                // This merge only runs for a removal that has stored results.
                for (int i = 0; uninstall && kept != null && i < kept.size(); i++) {
                    String path = kept.get(i).path;
                    // Starting at true drops kept folders that no longer exist. The loop then
                    // marks paths that were already found, so none is added twice.
                    boolean known = !new File(path).isDirectory();
                    for (AnalysisData.RemnantItem f : folders) {
                        known |= f.path.equals(path);
                    }
                    if (!known) {
                        folders.add(new AnalysisData.RemnantItem(path));
                    }
                }
                // The results are stored before the early return, so an empty list replaces older
                // results even when no notice follows.
                notices.putResults(pkg, folders);
                if (uninstall && folders.isEmpty()) {
                    return;
                } else if (uninstall) {
                    com.ez.explorer.pop.app.UninstallMonitorActivity.start(context, pkg, label);
                }
                TaskNotification notice = new TaskNotification(context, false);
                notice.setIcon(R.drawable.notification_eslogo);
                notice.setTitle(label);
                notice.setContentText2(context.getString(R.string.analysis_notice_folders, folders.size()));
                Intent removed = notices.createRemovedIntent(pkg).setClass(context, AnalysisNotificationDeletedReceiver.class);
                // The uninstall flag rides on the delete intent, so the receiver knows which case
                // the dismissed notice came from.
                notice.setDeleteIntent(removed.putExtra(AnalysisNoticeManager.isUninstallAppKey, uninstall), false);
                notice.show();
                // The notice is kept so it can be reached later, and the pending flag is cleared
                // only after it is shown.
                notices.setNotification(notice);
                notices.setPending(false);
            }
        });
    }
}

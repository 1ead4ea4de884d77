/*
 * Shows a confirmation dialog for copying or moving a list of FileEntry4 entries to dest, with
 * their names, source folder, destination and a count-and-size summary. The names and source
 * folder are built synchronously in the constructor, and the title and confirm text are chosen by
 * the copy flag. For local sources an AsyncTask scans the files with DirStats in the background
 * and keeps rewriting the summary line on the UI thread; for non-local sources the summary shows
 * only the entry count. The list must hold at least one entry, since the first entry decides the
 * source folder and whether the scan runs.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.DirStats;
import com.ez.fs.util.FileSizeFormatter;
import com.explorer.file.manager.cleanersuper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CopyMoveConfirmDialog extends BaseDialog {

    @SuppressWarnings("unchecked")
    public CopyMoveConfirmDialog(final Context context, final List<FileEntry4> files, FileEntry4 dest, boolean copy)
    {
        super(context);

        super.setContentView(R.layout.copy_confirm_dialog);

        ThemeManager.getInstance();

        TextView message = (TextView) mContentView.findViewById(R.id.message);
        final TextView multiMessage = (TextView) mContentView.findViewById(R.id.message_t);
        TextView from = (TextView) mContentView.findViewById(R.id.from);
        TextView to = (TextView) mContentView.findViewById(R.id.to);
        TextView fromPath = (TextView) mContentView.findViewById(R.id.from_);
        TextView toPath = (TextView) mContentView.findViewById(R.id.to_);
        TextView confirm = (TextView) mContentView.findViewById(R.id.confirm_msg);

        StringBuilder sb = new StringBuilder();
        int sz = files.size();
        String path = null;
        // Joins the names with " , ", e.g. a.txt, b.txt and c give "a.txt , b.txt , c"; the
        // counter is advanced inside the loop so no separator follows the last name.
        for (int i = 0; i < sz; ) {
            String name = files.get(i).getName();
            // The source folder comes from the first entry's parent only; later entries are shown
            // as if they share it.
            if (path == null)
                path = PathUtils.normalizeDirPath(PathUtils.getParentPath(files.get(i).getAbsolutePath()));
            // Entries without a name fall back to the last segment of their absolute path.
            if (name == null)
                name = PathUtils.getFileName(files.get(i).getAbsolutePath());
            sb.append(name);
            if (++i != sz)
                sb.append(" , ");
        }

        if (copy) {
            setTitle(R.string.action_copy);
            confirm.setText(R.string.copy_confirm_message);
        } else {
            setTitle(R.string.action_move);
            confirm.setText(R.string.move_confirm_message);
        }

        // The first entry's path alone decides whether the local scan runs for the whole list.
        if (!PathUtils.isNonLocalPath(files.get(0).getPath())) {
            StringBuilder progress;
            AsyncTask task;

            progress = new StringBuilder(256);
            task = new AsyncTask() {

                DirStats stats;

                @Override
                protected Object doInBackground(Object... params) {
                    return scanFiles((List<File>[])params);
                }
                @Override protected void onPostExecute(Object result) {
                    publishResult((Void) result);
                }
                @Override protected void onProgressUpdate(Object[] values) {
                    showProgress((String[]) values);
                }
                // Runs on the worker thread; files[0] is the single list passed to execute, and
                // DirStats walks each file and folder in it.
                protected Void scanFiles(List<File>... files)
                {
                    stats = new DirStats(
                            new DirStats.FileVisitor() {
                                private long lastUpdate = -1;
                                @Override
                                public void onFileVisited(File file)
                                {
                                    // Throttles updates to at most one per 300 ms; lastUpdate
                                    // starts at -1 so the first visited file always publishes.
                                    if (lastUpdate != -1 && System.currentTimeMillis() - lastUpdate <= 300)
                                        return;
                                    lastUpdate = System.currentTimeMillis();

                                    publishProgress(new String[]{"" + stats.getFileCount(), FileSizeFormatter.formatSize(stats.getTotalSize())});
                                }
                            });
                    stats.scan(files[0]);
                    // Publishes the final totals once the scan ends; the extra "over" element is
                    // ignored because showProgress reads only the first two values.
                    publishProgress(new String[]{"" + stats.getFileCount(), FileSizeFormatter.formatSize(stats.getTotalSize()), "over"});
                    return null;
                }
                protected void publishResult(Void v)
                {
                    // Called from onPostExecute, it publishes the same final totals once more.
                    publishProgress(new String[]{"" + stats.getFileCount(), FileSizeFormatter.formatSize(stats.getTotalSize())});
                }
                // Runs on the UI thread; values[0] is the file count and values[1] the formatted
                // total size, both filled into string resources for the summary line.
                protected void showProgress(java.lang.String... values)
                {
                    String size = context.getString(R.string.task_progress_multi_item_message_size, values[1]);
                    java.lang.String msg = context.getString(R.string.task_progress_multi_item_message, values[0], size);
                    multiMessage.setText(msg);
                }
                @Override
                protected void onCancelled() {
                    // stats is still null if the task is cancelled before scanFiles creates it.
                    if (stats != null) {
                        stats.cancel();
                    }
                }
            };

            // Converts the entries to java.io.File by absolute path, the form DirStats.scan takes.
            java.util.List<File> fs = new ArrayList<File>();
            for (FileEntry4 f : files)
                fs.add(new File(f.getAbsolutePath()));
            task.execute(new List[]{fs});
        } else {
            // Non-local sources are not scanned, so the summary gets the entry count and an empty
            // size.
            multiMessage.setText(context.getString(R.string.task_progress_multi_item_message, files.size(), ""));
        }
        message.setText(context.getString(R.string.task_progress_message_name, sb.toString()));
        from.setText(PathUtils.getDisplayPath(path));
        to.setText(PathUtils.getDisplayPath(dest.getPath()));
    }
}

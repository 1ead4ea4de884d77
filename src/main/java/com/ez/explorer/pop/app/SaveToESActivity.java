/*
 * Copies files into a folder picked in the inherited chooser dialog. onCreate sets up the chooser,
 * and its select button passes the current path to copyFilesTo. copyFilesTo takes its sources from
 * a "files_selected" path list or from the stream URIs of a share intent, which toFileList
 * resolves while skipping file paths inside the app's data directory. A non-empty list starts a
 * CopyTask shown in a progress dialog whose dismissal finishes the activity. Any other case
 * finishes at once, with a toast when nothing could be resolved.
 */
package com.ez.explorer.pop.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.CopyProgressDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.UriFileResolver;

import app.promo.CopyTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity to save files to file explorer
 */
public class SaveToESActivity extends FileChooserActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no chooser there is nothing to configure, so creation stops here.
        if (chooser == null)
        {
        	return;
        }
    	StatisticsManager.getInstance().logEvent("act3", "save_to_es");

    	chooser.setSelectionMode(-1);
        chooser.setPositiveButton(getString(R.string.action_select), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				copyFilesTo(chooser.getCurrentPath());
				// Any earlier dismiss listener is replaced with one that does nothing before the
				// chooser reloads.
				chooser.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				chooser.reload();
			}
		});
        chooser.setNegativeButton(getString(R.string.confirm_cancel), null);
    }
    
	private void copyFilesTo(String dir)
	{
		List<FileEntry4> list = new ArrayList<FileEntry4>();
		Intent intent = getIntent();
		ArrayList<String> files = intent.getStringArrayListExtra("files_selected");
		FileSystem fs = FileSystem.getInstance(this);
		// An explicit path list takes precedence over the intent action, and each path goes
		// through fs.getEntry.
		if (files != null)
		{
			final int n = files.size();
			for (int i = 0; i < n; i++)
			{
				final FileEntry4 file = fs.getEntry(files.get(i));
				list.add(file);
			}
		}
		else
		{
			final String action = intent.getAction();
			// ACTION_SEND carries one URI in EXTRA_STREAM, and ACTION_SEND_MULTIPLE carries a
			// list. A missing or empty value ends the activity without a toast.
			if (Intent.ACTION_SEND.equals(action))
			{
				final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri == null)
				{
					finish();
					return;
				}
				list = toFileList(this, Collections.singletonList(uri));
			}
			else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
			{
				ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (uriList == null || uriList.size() == 0)
				{
					finish();
					return;
				}
				list = toFileList(this, uriList);
			}
			else
			{
				finish();
				return;
			}
		}

		final int size = list.size();
		// The size can be zero, for example when every shared URI failed to resolve or pointed
		// into the private data directory.
		if (size > 0)
		{
			CopyTask task = new CopyTask(fs, list, fs.getEntry(dir));
			task.setDescription(getString(R.string.copy_task_description, PathUtils.getFileName(dir)));
			task.setListener(new ActionProgress(this));
			task.setShowNotification(true);
			CopyProgressDialog dialog = new CopyProgressDialog(this, getString(R.string.progress_copying), task);
			// The activity lives until the progress dialog is dismissed. The dialog is shown
			// before the task starts.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
			task.start();	
		}
		else
		{
			ToastUtils.show(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
			finish();
		}
	}
	private static List<FileEntry4> toFileList(Context context, List<Uri> uris)
	{
		ArrayList<FileEntry4> files = new ArrayList<FileEntry4>(uris.size());
		FileSystem fs = FileSystem.getInstance(context);
		ContentResolver cr = context.getContentResolver();
		final int size = uris.size();
		for (int i = 0; i < size; i++)
		{
			final Uri uri = uris.get(i);
			FileEntry4 entry;
			// Content URIs are resolved through the ContentResolver. Other schemes, such as file,
			// use the raw URI path.
			if ("content".equals(uri.getScheme()))
			{
				entry = UriFileResolver.resolve(cr, uri);
			}
			else
			{
				final String path = uri.getPath();
				// Paths inside the app's own data directory yield no entry, so they are dropped
				// below.
				entry = isPrivatePath(context, path) ? null : fs.getEntry(path);
			}
			if (entry != null)
			{
				files.add(entry);
			}
		}
		return files;
	}

	private static boolean isPrivatePath(Context context, String path)
	{
		if (path == null)
		{
			// A null path is not treated as private, and fs.getEntry receives it unchanged.
			return false;
		}
		try
		{
			// Canonical paths resolve "..", so "/sdcard/../data/user/0/pkg/f" compares as
			// "/data/user/0/pkg/f" and matches. Appending the separator keeps a sibling such as
			// "/data/user/0/pkgx" from matching.
			final String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			final String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		}
		catch (IOException e)
		{
			// If either path cannot be canonicalized, it is counted as private, so the entry is
			// skipped.
			return true;
		}
	}
}

/*
 * Receives an intent to open an archive, resolves it to a local file path and hands that path to
 * FileExplorerActivity. The path comes from the archive_file_name extra or, failing that, from the
 * intent's data URI: file URIs are trimmed to a path, and content URIs are first copied to a temp
 * file. The work runs on BackgroundExecutor, so every UI change is posted through the
 * runOnUiThread helpers. Each path ends in finish(), after a toast on failure or after starting
 * the explorer on success.
 */
package com.ez.explorer.pop.app.compress;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import com.ez.explorer.pop.esclasses.BaseActivity2;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

public class CompressionActivity extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.explorer.file.manager.cleanersuper.R.layout.compression_activity);

		// Runs off the main thread because a content URI may be copied in full before forwarding.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				openArchive();
			}
		});
	}

	private void openArchive() {
		Intent it = getIntent();
		// Logs the viewer event unless the caller marked the open as local.
		if (!it.getBooleanExtra("islocalopen", false)) {
			StatisticsManager.getInstance().logAction("act3", "zip_viewer");
		}

		String archiveFileName = it.getStringExtra("archive_file_name");
		if (archiveFileName == null) {
			Uri uri = it.getData();
			if (uri == null) {
				showMessageRes(com.explorer.file.manager.cleanersuper.R.string.msg_donnt_get_filename);
				finish();
				return ;
			}
			
			archiveFileName = Uri.decode(uri.toString());
			if (!archiveFileName.startsWith("content://")) {
				if (archiveFileName.startsWith("file:///") || archiveFileName.startsWith("FILE:///")) {
					archiveFileName = archiveFileName.substring("file://".length());
				}
				
			} else {
				setProgressVisible(true);
				
				try {
					String name = null;
					// Only gzip content takes its name from the provider's display name. Other
					// types, or a gzip with no usable name, get a temp prefix plus an extension
					// derived from the MIME type.
					if ("application/x-gzip".equalsIgnoreCase(it.getType())) {
						name = baseNameOf(queryDisplayName(uri));
					}
					
					if (name == null) {
						String suffix = AudioUtils.extensionOf(it.getType());
						name = FileSizeFormatter.tempPrefix() + suffix;
					}

					// Copy the content stream to a local temp file
					InputStream input = getContentResolver().openInputStream(uri);
					// Any exception while naming, opening or copying ends with a toast and
					// finish().
					File file = FileSizeFormatter.tempFile("tmp/" + name);
					FileSizeFormatter.copyStream(input, file);
					archiveFileName = file.getAbsolutePath();
				} catch (Exception e) {
					setProgressVisible(false);

					showMessageRes(com.explorer.file.manager.cleanersuper.R.string.msg_file_should_be_in_sdcard);
					finish();
					return ;
				}
				
				setProgressVisible(false);
			}
		}
		
		// The check goes by file name, including for copied temp files, whose extension came from
		// the MIME type or the display name.
		if (!AudioUtils.isArchive(archiveFileName)) {
			showMessage(MessageFormat.format(getString(com.explorer.file.manager.cleanersuper.R.string.msg_file_not_supported), 
					PathUtils.fileNameOf(archiveFileName)));
			finish();
			return;
		}
		
		Intent intent = new Intent(this, FileExplorerActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a FileExplorerActivity already on the back stack
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("archive_file_name", archiveFileName);
		startActivity(intent);
		
		finish();
	}
	
	private void showMessageRes(final int messageRes) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(CompressionActivity.this, messageRes, Toast.LENGTH_SHORT);
			}
		});
	}
	
	private void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(CompressionActivity.this, message, Toast.LENGTH_SHORT);
			}
		});
	}
	
	private void setProgressVisible(final boolean visible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(com.explorer.file.manager.cleanersuper.R.id.progressView)
						.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * Keeps only the last path segment, so a display name such as dir/x.gz becomes x.gz. Empty,
	 * "." and ".." return null so the caller falls back to a generated name.
	 */
	private static String baseNameOf(String displayName) {
		if (displayName == null) {
			return null;
		}
		String base = new File(displayName).getName();
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}
	
	/**
	 * Returns the first row's display name, or null when the cursor is null, has no rows or the
	 * query throws; the cursor is closed in every case.
	 */
	private String queryDisplayName(Uri uri) {
		Cursor cursor = null;
		
		try {
			cursor = getContentResolver().query(uri,
					new String[] {OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			FileSizeFormatter.closeQuietly(cursor);
		}
		
		return null;
	}
}

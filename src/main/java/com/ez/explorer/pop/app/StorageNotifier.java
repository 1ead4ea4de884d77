/*
 * After a package install, records the change and, when storage toasts are enabled, shows how much
 * space is left on the storage holding the new app. Once the settings checks pass, the work moves
 * to a new thread. That thread reads the package's source directory, picks a storage root, reads
 * block statistics and posts a toast back to the UI thread. Any exception on that thread ends the
 * work without a message.
 */
package com.ez.explorer.pop.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.util.List;

/**
 * Notifies user about remaining storage space after app installation.
 */
public class StorageNotifier {
	public static void onPackageInstalled(final Context context, final String packageName) {
		// These two steps run before the toast settings are checked, so they happen for every
		// install.
		FileExplorerActivity.setPackageChanged(true);
		StatisticsManager.getInstance().reportAction("act6", "install");
		if (PopSettings.storageToastDisabled) {
			return;
		}
		if (!AppSettings.getInstance().isStorageToastEnabled()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				showStorageUsage(context, packageName);
			}
		}).start();
	}

	private static String resolveInstallDir(String sourceDir) {
		if (sourceDir == null) return null;
		String internal = AppConstants.getInternalStoragePath();
		// Source paths under /mnt/asec are treated as removable storage, so the first storage root
		// other than internal storage is used. When no other root remains, null ends the work.
		if (sourceDir.startsWith("/mnt/asec")) {
			List<String> candidates = PathUtils.getStorageRoots();
			candidates.remove(internal);
			if (candidates.size() > 0) {
				return candidates.get(0);
			}
			return null;
		}
		return internal;
	}

	private static void showStorageUsage(final Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			String root = resolveInstallDir(info.applicationInfo.sourceDir);
			if (root == null) return;

			long[] storage = FileSizeFormatter.getStorageStats(root);
			// Indices 0, 1 and 2 hold the block count, the available blocks and the block size.
			if (storage == null || storage.length < 3) return;

			String label = context.getString(R.string.storage_internal);
			// The external label needs both the external-storage flag and an /mnt/asec source
			// path; either one alone keeps the internal label.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				if (info.applicationInfo.sourceDir.startsWith("/mnt/asec")) {
					label = context.getString(R.string.storage_external);
				}
			}

			long blockCount = storage[0];
			long availableBlocks = storage[1];
			long blockSize = storage[2];

			// This uses integer division. With 1000 blocks, 400 free gives 2 and no toast, while
			// 300 free gives 3 and the toast shows, so the toast appears only when about a third
			// or less of the blocks are free.
			if (blockCount / availableBlocks < 3) return;

			// For example, 300 free blocks of 4096 bytes give 1,228,800 bytes to format.
			final String toastMsg = label + " " + context.getString(
					R.string.diskusage_remain_size,
					FileSizeFormatter.formatSize(availableBlocks * blockSize)
			);

			StringUtils.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.show(context, toastMsg, Toast.LENGTH_LONG);
				}
			});
		} catch (Exception ignore) {
		}
	}
}

/*
 * Decides whether a named lockable feature is available and shows a restart prompt after some
 * features are unlocked. The String-taking checks resolve the tag through LockRegistry to a
 * CardItem and pass it to the matching item check. When validKey is true, an item with a non-empty
 * key counts as available only if the item named by that key is enabled and not paid, and that
 * test follows keys further along the chain. promptUnlock writes pending-restart flags to
 * AppSettings before it tries to show any dialog.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.Logger;

import app.promo.CardItem;
import app.promo.LockRegistry;

public class UnlockManager2 {
	public static CardItem getUnlockInfo(String featureTag) {
		return LockRegistry.getInstance().findByName(featureTag);
	}

	public static boolean isAvailable(String featureTag, boolean validKey) {
		CardItem item = getUnlockInfo(featureTag);
		return isItemAvailable(item, validKey);
	}

	public static boolean isFreeAvailable(String featureTag, boolean validKey) {
		CardItem item = getUnlockInfo(featureTag);
		return isFreeItemAvailable(item, validKey);
	}

	public static boolean isPaidAvailable(String featureTag, boolean validKey) {
		CardItem item = getUnlockInfo(featureTag);
		return isPaidItemAvailable(item, validKey);
	}
	
	/**
	 * A null or disabled item is never available. Passing validKey false skips the key check
	 * entirely. Example: for an enabled item with key "k", validKey false gives true. validKey
	 * true gives isFreeAvailable("k", true), which is false if "k" is not registered, is disabled
	 * or is paid.
	 */
	public static boolean isItemAvailable(CardItem item, boolean validKey) {
		if (null != item && item.isEnabled()) {
			if (!validKey)
				return true;
			String key = item.getKey();
			if (TextUtils.isEmpty(key))
				return true;
			// a dependent key must itself be freely available
			return isFreeAvailable(key, validKey);
		}
		return false;
	}

	/**
	 * This follows the same rules as isItemAvailable, but the item itself must also be unpaid.
	 */
	public static boolean isFreeItemAvailable(CardItem item, boolean validKey) {
		if (null != item && item.isEnabled() && !item.isPaid()) {
			if (!validKey)
				return true;
			String key = item.getKey();
			if (TextUtils.isEmpty(key))
				return true;
			return isFreeAvailable(key, validKey);
		}
		return false;
	}
	
	/**
	 * This check requires a paid item, yet its key target must still pass the free check, so a
	 * paid key target makes it false.
	 */
	public static boolean isPaidItemAvailable(CardItem item, boolean validKey) {
		if (null != item && item.isEnabled() && item.isPaid()) {
			if (!validKey)
				return true;
			String key = item.getKey();
			if (TextUtils.isEmpty(key))
				return true;
			return isFreeAvailable(key, validKey);
		}
		return false;
	}
	/**
	 * A null or empty key returns false without calling DeviceUtils.verifyKey.
	 */
	public static boolean isValidKey(String key) {
		if (TextUtils.isEmpty(key))
			return false;
		return DeviceUtils.verifyKey(key);
	}

	public static boolean isPremium() {
		return FileExplorerApplication.getInstance().isPremium();
	}

	/**
	 * For the two handled names, the pending-restart flag is set before the top activity is
	 * checked. The flag is therefore recorded even when no activity exists to host the dialog. Any
	 * other name does nothing after the null check.
	 */
	public static void promptUnlock(CardItem unlockItem) {
		if (null == unlockItem)
			return;
		if(unlockItem.getName().equals("lock_realtimemonitor")) {
			AppSettings.getInstance().setRealtimeMonitorPendingRestart(true);
		}
		else if(unlockItem.getName().equals("lock_nomedia")) {
			AppSettings.getInstance().setNoMediaPendingRestart(true);
		}

		if (BaseActivity.getTopActivity() == null)
			return;
		Logger.d(BaseActivity.getTopActivity().toString());
		if(unlockItem.getName().equals("lock_realtimemonitor")) {
			// Restart now enables real-time monitoring, closes every activity and restarts the
			// main activity. An exception from the restart is only printed, so the enabled setting
			// stays saved.
			BaseDialog.Builder builder = new BaseDialog.Builder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.unlock_dialog_real_time_monitor)
				.setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// user clicked, now
						AppSettings.getInstance().setRealtimeMonitorEnabled(true);
						dialog.dismiss();

						try {
							BaseActivity.finishAll();
							FileExplorerActivity.getInstance().restart();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// user clicked, next time
						AppSettings.getInstance().setRealtimeMonitorPendingRestart(true);
						dialog.dismiss();
					}
				});
			// Both cancel paths are turned off, so the dialog closes only through one of its two
			// buttons.
			builder.setCancelable(false);
			builder.setCanceledOnTouchOutside(false);
			builder.show();
		}
		else if(unlockItem.getName().equals("lock_nomedia")) {
			// Unlike the real-time monitor path, the nomedia restart does not call
			// BaseActivity.finishAll first.
			BaseDialog.Builder builder = new BaseDialog.Builder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.unlock_dialog_no_media)
				.setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// user clicked, now
						AppSettings.getInstance().setNoMediaEnabled(true);
						dialog.dismiss();

						try {
							FileExplorerActivity.getInstance().restart();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// user clicked, next time
						AppSettings.getInstance().setNoMediaPendingRestart(true);
						dialog.dismiss();
					}
				});
			builder.setCancelable(false);
			builder.setCanceledOnTouchOutside(false);
			builder.show();

		}
	}
}

/*
 * Lists mount points with a read-only or read-write choice for each, and remounts the changed ones
 * when OK is pressed. LocalFileCopier.getMounts returns a flat array of path, device and mode
 * triples. The constructor turns these into MountEntry objects, and MountAdapter turns them back
 * into triples for remounting and for the saved setting. Radio changes write straight into the
 * entries, and each entry compares its mode with the one it started with. A static helper
 * separately turns root on, rolls the setting back if the root request fails and reloads the file
 * system registry.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.impl.local.LocalFileCopier;

import app.promo.FileSystemRegistry;

public class RootSettingsDialog extends BaseDialog {
	private ListView mountList;
	private MountAdapter mountAdapter;

	public RootSettingsDialog(Context context) {
		super(context);

		View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.root_explorer, null);
		setContentView(view);
		setTitle(R.string.preference_root_settings);

		mountList = (ListView) view.findViewById(R.id.mountList);
		mountList.setSelector(R.drawable.popupbox_listview_selector);
		String[] devices = LocalFileCopier.getMounts();
		// Integer division drops an incomplete trailing triple, so 7 strings give 2 entries, and a
		// null array gives none.
		MountEntry[] entries = new MountEntry[(devices != null ? devices.length : 0) / 3];
		if (devices != null) {
			for (int i = 0; i < entries.length; i++) {
				int offset = i * 3;
				// The mode is the triple's third string, compared ignoring case: "RO" becomes "ro"
				// and any other value becomes "rw". Arguments are evaluated left to right, so the
				// path is devices[offset] and the device is devices[offset + 1].
				if (devices[offset + 2].toLowerCase().equals("ro")) {
					entries[i] = new MountEntry(devices[offset], devices[++offset], "ro");
				} else {
					entries[i] = new MountEntry(devices[offset], devices[++offset], "rw");
				}
			}
		}

		mountAdapter = new MountAdapter(mContext, entries);
		mountList.setDivider(mContext.getResources().getDrawable(R.drawable.toolbar_search_sp));
		mountList.setFocusable(true);
		mountList.setCacheColorHint(0);
		mountList.setAdapter(mountAdapter);

		setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The saved setting holds every mount, not only the changed ones. It is written,
				// with setMountsChanged, only after the remount succeeds; a failed remount saves
				// nothing and is told with a toast. The dialog closes either way.
				String[] mounts = mountAdapter.getChangedMounts();
				if (mounts.length > 0) {
					// re-remount filesystems
					try {
						LocalFileCopier.remount(mounts);
						AppSettings.getInstance().setMountPoints(LocalFileCopier.toMountString(mountAdapter.getMountPaths()));
						PathUtils.setMountsChanged(true);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(mContext, R.string.operation_failed, Toast.LENGTH_SHORT);
					}
				}

				dismiss();
			}
		});

		setCancelButton(context.getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
	}

	private class MountEntry {
		String path = "";
		String device = "";
		String accessMode = "";
		/**
		 * Fixed at construction, so switching a row away and back makes it unmodified again.
		 */
		private String originalMode = "";

		MountEntry(String path, String device, String accessMode) {
			this.path = path;
			this.device = device;
			this.accessMode = accessMode;
			this.originalMode = accessMode;
		}

		boolean isModified() {
			return !originalMode.equals(accessMode);
		}
	}

	private class MountAdapter extends BaseAdapter {

		private Context context;
		private MountEntry[] entries;

		public MountAdapter(Context context, MountEntry[] entries) {
			this.context = context;
			this.entries = entries;
		}

		public String[] getMountPaths() {
			// Every entry, changed or not, is written as three strings starting at index i * 3.
			String[] array = new String[entries.length * 3];
			for (int i = 0; i < entries.length; i++) {
				int offset = i * 3;
				array[offset] = entries[i].path;
				array[offset + 1] = entries[i].device;
				array[offset + 2] = entries[i].accessMode;
			}
			return array;
		}

		public String[] getChangedMounts() {
			int count = 0;
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isModified()) {
					count++;
				}
			}
			// Two passes: the first counts changed entries to size the array, and the second fills
			// it. i is the output slot and j the scanned entry. With entries 0 and 2 of three
			// changed, the result has 6 strings, entry 0 at 0 to 2 and entry 2 at 3 to 5.
			String[] changedMounts = new String[3 * count];
			for (int i = 0, j = 0; i < count && j < entries.length; j++) {
				if ( entries[j].isModified() ) {
					int offset = i * 3;
					changedMounts[offset] = entries[j].path;
					changedMounts[offset+1] = entries[j].device;
					changedMounts[offset+2] = entries[j].accessMode;
					i++;
				}
			}
			return changedMounts;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return (entries == null ? 0 : entries.length);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = ThemedLayoutInflater.wrap(context).inflate(R.layout.root_explorer_mount_item, null);
			}
			((TextView) arg1.findViewById(R.id.pathName)).setText(entries[position].path);
			RadioGroup rwGroup = (RadioGroup) arg1.findViewById(R.id.rw_type);
			// The tag is set before check(). On a recycled view, check() can fire the listener
			// from the previous binding, and that listener reads this tag, so it writes into the
			// entry now shown.
			rwGroup.setTag(Integer.valueOf(position));
			if (entries[position].accessMode.equals("ro")) {
				rwGroup.check(R.id.readOnly);
			} else {
				rwGroup.check(R.id.readWrite);
			}

			rwGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int position = ((Integer) group.getTag()).intValue();
					if (checkedId == R.id.readOnly) {
						entries[position].accessMode = "ro";
					} else {
						entries[position].accessMode = "rw";
					}
				}
			});
			return arg1;
		}

	}

	public static boolean tryEnableRoot(Context context) {
		// Root is switched on before the request and turned off again if the request fails. The
		// Root_Try event is sent only on success and only when a statistics manager exists, and
		// the registry is reloaded either way.
		AppSettings.getInstance().setRootEnabled(true);
		boolean success = LocalFileCopier.requestRoot(context, true);
		if (success) {
			StatisticsManager statistics = StatisticsManager.getInstance();
			if (statistics != null)
				statistics.onEvent("Root_Try");
		} else {
			AppSettings.getInstance().setRootEnabled(false);
		}
		FileSystemRegistry.getInstance().reload();
		return success;
	}
}

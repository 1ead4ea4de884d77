/*
 * Shows a dialog, backed by a GestureActionAdapter in a NaviListView, for adding folder paths to
 * the stored list of windows. The adapter talks back through a Handler: one message collapses the
 * groups, another hands over a path to add. Tapping the first group opens a FileChooserDialog
 * limited to folders, and confirming it adds the chosen folder. Both routes end in addWindow,
 * which normalizes the path, caps the list at 12 windows and rejects duplicates before saving it
 * to AppSettings.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.adapter.GestureActionAdapter;
import com.ez.explorer.ui.view.NaviListView;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.explorer.file.manager.cleanersuper.R;

import java.util.List;
import java.util.Map;

public class WindowAddDialog {

	private BaseDialog dialog;
	private Context context;
	GestureActionAdapter adapter;

	public WindowAddDialog(Context context, Map<String, String> dataList2, Map<String, Integer> map) {
		this.context = context;

		setupList(dataList2, map);
	}

	private void setupList(Map<String, String> dataList, Map<String, Integer> map) {
		int layoutResId = R.layout.dialog_gesture_action;
		View content = ThemedLayoutInflater.wrap(context).inflate(layoutResId, null);

		final NaviListView listView = (NaviListView) content.findViewById(R.id.listview);

		// Built with the no-argument constructor, so messages run on the looper of the thread
		// creating the dialog.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int what = msg.what;
				int itemIndex = msg.arg1;

				// what 1 with arg2 0 collapses every group; what 2 carries the path in obj and
				// refreshes the list only when the path was added.
				if (what == 1) {
					int visible = msg.arg2;
					
					if (visible == 0) {
	        			listView.collapseAll();
	        		}
					
				} else if (what == 2) {
					
					String path = (String) msg.obj;

					boolean b = addWindow(path);
					if (b) {
						adapter.refresh();
					}
				}
			}
		};
		adapter = new GestureActionAdapter(context, handler, dataList, map);
		
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Only the first group opens the folder chooser; returning false below still lets
				// the list expand or collapse the tapped group.
				if (groupPosition == 0) {
					final boolean showHiddenFiles = AppSettings.getInstance().isShowHiddenFiles();
					FileFilter2 s_fileFilter = new FileFilter2() {
						@Override
						public boolean accept(FileEntry4 entry) {
							// Parsed as (!dotName || showHiddenFiles) ? isDirectory : false, so
							// only directories pass, and dot-named ones only when hidden files are
							// shown.
							return !entry.getName().startsWith(".") || showHiddenFiles ? entry.getFileType().isDirectory() : false;
						}
					};

					// chooser mode: -2 when root access is enabled, otherwise -1
					int sz = PopSettings.rootEnabled ? -2 : -1;
					// Casts the context to Activity, so this dialog must be created with an
					// Activity context for the first group to work.
					final FileChooserDialog chooser = new FileChooserDialog((Activity) context, AppConstants.getDefaultPath(), s_fileFilter, sz);

					chooser.setMultiSelect(false);
					chooser.setDirectoryOnly(true);
					chooser.setNegativeButton(context.getString(R.string.confirm_cancel), null);
					chooser.setMode(sz);
					chooser.setTitle(context.getString(R.string.dialog_extract_choice_choose));
					chooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String path = chooser.getCurrentDirectory().getAbsolutePath();

							// On failure addWindow has already shown a toast, and both dialogs
							// stay open for another choice.
							boolean add = addWindow(path);
							if (add) {
								dialog.dismiss();
								WindowAddDialog.this.dismiss();
							}
						}
					});
					chooser.show();
				}

				return false;
			}
		});

		
        this.dialog = new BaseDialog.Builder(context)
            .setContentView(content)
            .setTitle(R.string.default_window_title)
            .create();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Returns true only when the path was new and saved; a null path, a full list and a duplicate
	 * all return false.
	 */
	public boolean addWindow(String path) {
		boolean success = true;

		if (path == null) {
			return false;
		}

		// Appends a slash so a folder is stored in one form, e.g. "/sdcard/Download" becomes
		// "/sdcard/Download/"; special paths and paths ending in "#" stay as they are.
		if (!PathUtils.isSpecialPath(path) && !path.endsWith("/") && !path.endsWith("#")) {
			path = path + "/";
		}

		List list = AppSettings.getInstance().getWindowPaths();

		// The limit is checked before the duplicate test, so with 12 windows stored even an
		// existing path gets the count message.
		if (list.size() >= 12) {
			ToastUtils.show(context, R.string.toast_invalid_window_count, Toast.LENGTH_LONG);
			return false;
		}

		if (list.contains(path)) {
			success = false;
			ToastUtils.show(context, R.string.msg_window_exists, Toast.LENGTH_LONG);
		} else {
			// The fetched list is changed and then written back through setWindowPaths to store
			// the new entry.
			list.add(path);

			AppSettings.getInstance().setWindowPaths(list);
		}

		return success;
	}

}

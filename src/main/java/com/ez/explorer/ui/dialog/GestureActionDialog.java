/*
 * Lets the user pick a gesture action from an expandable list and keeps the choice as a string for
 * callers to read after the dialog closes. Clicking a child row stores that row's action. Clicking
 * the first group instead opens a folder chooser and stores "open_folder" followed by the chosen
 * path. Both paths dismiss the wrapped dialog, so a caller should read getSelectedAction from a
 * dismiss listener; the value stays null if the dialog closes without a choice.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.adapter.GestureActionAdapter;
import com.ez.explorer.ui.view.NaviListView;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

public class GestureActionDialog {
	
	private Context context;
	private BaseDialog dialog;
	private String selectedAction;
	
	public GestureActionDialog(Context context) {
		this.context = context;
		buildDialog();
	}
	
	private void buildDialog() {
		View view = ThemedLayoutInflater.wrap(context).inflate(
				R.layout.dialog_gesture_action, null);
		final NaviListView listView = (NaviListView)view.findViewById(R.id.listview);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int groupId = msg.what;
				int childId = msg.arg1;
				// Only a message with what 1 and arg2 0 refreshes the list; any other message is
				// ignored.
				if (groupId == 1 && msg.arg2 == 0) {
					listView.refresh();
				}
			}
		};
		final GestureActionAdapter adapter = new GestureActionAdapter(context, handler);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Only group 0 opens the chooser; returning false leaves the list's own
				// group-click handling, such as expanding, in place.
				if (groupPosition == 0) {
					final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
					FileFilter2 filter = new FileFilter2() {
						@Override
						public boolean accept(FileEntry4 file) {
							// Only directories pass. A dot-named folder such as ".cache" is listed
							// only while the show-hidden-files setting is on, read once when the
							// group is clicked.
							return (!file.getName().startsWith(".") || showHidden)
									&& file.getType().isDirectory();
						}
					};
					// The same value, -1 normally or -2 in specify mode, goes to both the
					// constructor and setMode.
					int actionBase = -1;
					if (PopSettings.specifyMode) {
						actionBase = -2;
					}
					final FileChooserDialog chooser = new FileChooserDialog((Activity)context, 
							AppConstants.getDefaultPath(), filter, actionBase);
					chooser.setMultiSelect(false);
					chooser.setSelectFolder(true);
					chooser.setCancelButton(context.getString(R.string.confirm_cancel), (DialogInterface.OnClickListener) null);
					chooser.setMode(actionBase);
					chooser.setTitle(context.getString(R.string.open_folder_title));
					chooser.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String selectedFolder = chooser.getSelectedFile().getPath();
							// No separator is added, so choosing "/sdcard/Music" stores
							// "open_folder/sdcard/Music".
							selectedAction = "open_folder" + selectedFolder;
							dialog.dismiss();
							// Closing this dialog as well fires the caller's dismiss listener,
							// after selectedAction is already set.
							GestureActionDialog.this.dismiss();
						}
					});
					chooser.show();
				}
				return false;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				GestureActionAdapter.ActionItem item = adapter.getActionItem(groupPosition, childPosition);
				selectedAction = item.action;
				// The action is stored before dismissing so the dismiss listener can read it.
				GestureActionDialog.this.dismiss();
				return false;
			}
		});
		
		dialog = new BaseDialog.Builder(context)
				.setView(view)
				.setTitle(R.string.gesture_select_action_title)
				.create();
	}
	
	public String getSelectedAction() {
		return selectedAction;
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		dialog.setOnDismissListener(l);
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}

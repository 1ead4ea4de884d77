/*
 * Collects batch-rename options for a list of files and stores each file's target name in its
 * "item_rename_new_name" extra. The list is then handed to a RenameTask that runs behind a
 * progress dialog set not cancelable. showDialog builds BatchRenameView inside a BaseDialog, and
 * the confirm button calls applyRename, which reads that view, so showDialog must run first.
 * Number mode appends a zero-padded counter to a new name or the base name, and prefix mode
 * prepends text to the base name. Both modes keep the old extension unless a new one is typed.
 * Listeners refresh the local list and log the finished rename.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BaseView;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFileCopier;

import app.promo.FileTask;
import app.promo.PostTaskListener;
import app.promo.RenameTask;
import app.promo.TaskStatusListener;

import java.text.DecimalFormat;
import java.util.List;

public class BatchRenameDialog {
	private Activity activity;
	private List<FileEntry4> files;
	/**
	 * Stays null until showDialog runs, and applyRename reads it.
	 */
	private BatchRenameView renameView = null;
	/**
	 * Passed to RenameTask. Also used as the statistics path when the host is not a
	 * FileExplorerActivity.
	 */
	private String statsSource;

	public BatchRenameDialog(Activity host, List<FileEntry4> files, String statsSource) {
		super();
		this.activity = host;
		this.files = files;
		this.statsSource = statsSource;
	}

	public void showDialog() {
		renameView = new BatchRenameView(activity);

		BaseDialog.Builder builder = new BaseDialog.Builder(activity).setTitle(R.string.batch_rename);
		builder.setView(renameView.getRootView());

		// ok
		builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applyRename(dialog);
			}
		});
		// cancel
		builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create();
		builder.finish();
	}

	private void applyRename(DialogInterface dialog) {
		// new extension, always starting with a dot
		String extNameStr = renameView.extensionInput.getText().toString();
		// An empty extension field means each file keeps its current suffix.
		boolean hasExtName = extNameStr != null && !"".equals(extNameStr);

		if (hasExtName) {
			// For example, "txt" becomes ".txt", while ".txt" is kept as it is.
			if (!extNameStr.startsWith(".")) {
				extNameStr = "." + extNameStr;
			}
		}

		if (renameView.numberRadio.isChecked()) {
			// get num value
			String valueStr = renameView.startValueInput.getText().toString();
			// The start defaults to 1. An unparseable value prints the error and keeps 1, but its
			// length still sets the padding width.
			int startValue = 1;
			int numLength = 0;
			if (valueStr != null && !"".equals(valueStr)) {
				try {
					startValue = Integer.parseInt(valueStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The width follows the typed text. For example, "007" gives start 7 and width 3,
				// so names end 007, 008 and so on. A counter longer than the width is printed in
				// full.
				numLength = valueStr.length();
			} else {
				// With no start value, the width is the digit count of the file count. For
				// example, 12 files give width 2, and names end 01 through 12.
				int fileCount = files.size();
				String fileCountStr = String.valueOf(fileCount);
				numLength = fileCountStr.length();
			}
			String newNameStr = renameView.newNameInput.getText().toString();
			StringBuilder numFormatBuilder = new StringBuilder();
			for (int i = 0; i < numLength; i++) {
				numFormatBuilder.append("0");
			}
			// The pattern always has at least one zero, because both branches above give a length
			// of one or more.
			DecimalFormat numFormat = new DecimalFormat(numFormatBuilder.toString());
			boolean hasNewNameStr = newNameStr != null && !"".equals(newNameStr);

			for (int i = 0; i < files.size(); i++) {
				FileEntry4 f = files.get(i);

				String bname = PathUtils.getBaseName(f.getName());
				// The kept suffix is the part of the full name after the base name's length. For
				// example, if the base name of "a.jpg" is "a", the suffix is ".jpg".
				String fext = hasExtName ? extNameStr : f.getName().substring(bname.length());
				if (fext == null) {
					fext = "";
				}

				// For example, new name "img", start 1, width 2 and suffix ".jpg" give "img01.jpg"
				// for the first file. With no new name, the base name takes its place, giving
				// "a01.jpg".
				StringBuilder builder = new StringBuilder().append(hasNewNameStr ? newNameStr : bname)
						.append(numFormat.format(startValue + i)).append(fext);
				// Nothing is renamed here. The entries carry their target names into the
				// RenameTask built below from the same list.
				f.setExtra("item_rename_new_name", builder.toString());
			}

		} else if (renameView.newNameRadio.isChecked()) {
			// get name prefix
			String valueStr = renameView.newName2Input.getText().toString();
			// An empty prefix leaves the base name alone, so only the extension can change. For
			// example, prefix "new_" on "a.jpg" gives "new_a.jpg".
			boolean hasNewNameStr = valueStr != null && !"".equals(valueStr);
			for (int i = 0; i < files.size(); i++) {
				FileEntry4 f = files.get(i);
				String bname = PathUtils.getBaseName(f.getName());
				String fext = hasExtName ? extNameStr : f.getName().substring(bname.length());
				if (fext == null) {
					fext = "";
				}
				StringBuilder builder = new StringBuilder().append(hasNewNameStr ? valueStr : "").append(bname)
						.append(fext);
				f.setExtra("item_rename_new_name", builder.toString());
			}
		}

		// The radio listeners keep one of the two modes checked, so one of the branches above has
		// set names before the task is built.
		RenameTask copyData = new RenameTask(activity, files, statsSource);

		TaskStatusListener listener = new TaskStatusListener() {

			@Override
			public void onTaskStatusChange(FileTask task, int oldStatus, int newStatus) {
				// refresh the local list when the task is done (4), or ends with result code 17 (names taken, the rest renamed)
				if (newStatus == 4 || newStatus == 5 && task.getResult().code == 17) {
					// runOnUiThread makes the refresh run on the UI thread, whatever thread
					// reports the status.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LocalFileCopier.refreshList(activity);
						}
					});
				}
			}
		};

		copyData.addPostTaskListener(new PostTaskListener() {
			@Override
			public void onPostTask(FileTask task, boolean success) {
				// Uses the explorer's current path when the host is a FileExplorerActivity and
				// statsSource otherwise. Success is logged as status 4, along with the summed size
				// of all entries and the result code.
				String path = StatisticsHelper.getStatsKey(activity instanceof FileExplorerActivity ?
						((FileExplorerActivity) activity).getCurrentPath() : statsSource);
				String filter = FileTaskRunner.describeFiles(files);
				long size = 0;
				for (FileEntry4 entry : files) size += entry.getSize();
				FileTaskRunner.logOperation("rename", path, filter, task.getStatus() == 4, size, task.getResult().code);
			}
		});
		copyData.setTitle(activity.getString(R.string.batch_rename));
		copyData.setStatusListener(listener);

		// Set not cancelable and shown before start(), so the rename runs with no way to back out
		// of it from this dialog.
		CopyProgressDialog progressDialog = new CopyProgressDialog(activity,
				activity.getString(R.string.progress_renaming), copyData);
		progressDialog.setCancelable(false);
		progressDialog.show();
		copyData.start();

		// The options dialog closes only after the task has been started.
		dialog.dismiss();
	}

	/**
	 * Field initializers run right after super(activity) returns, so the views they look up must
	 * exist once BaseView's constructor finishes.
	 */
	class BatchRenameView extends BaseView {
		RadioButton numberRadio = (RadioButton) findView(R.id.radio_number);
		RadioButton newNameRadio = (RadioButton) findView(R.id.radio_new);

		EditText newNameInput = (EditText) findView(R.id.new_name_1);

		EditText startValueInput = (EditText) findView(R.id.num_start_value);
		EditText newName2Input = (EditText) findView(R.id.new_name_2);

		EditText extensionInput = (EditText) findView(R.id.new_ext_name);

		public BatchRenameView(Activity activity) {
			super(activity);
			// Tapping either option row checks its radio, so the whole row works as a selector.
			findView(R.id.opt_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					numberRadio.setChecked(true);
				}
			});
			findView(R.id.opt_2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newNameRadio.setChecked(true);
				}
			});
			numberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// Switching to prefix mode clears and disables the counter inputs and dims
					// their labels, then enables and focuses newName2Input. Any values typed in
					// the other mode are lost.
					if (!isChecked) {// radio 2 selected
						newNameRadio.setChecked(true);
						startValueInput.setText(null);
						startValueInput.setEnabled(false);
						

						startValueInput.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(
								R.drawable.popupbox_input_bg_50));
						startValueInput.setHintTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_input_hint_disable_text));
						startValueInput.setPadding(6, 0, 0, 0);

						((TextView) findView(R.id.text_num_start_value)).setTextColor(ThemeManager.getInstance()
								.getColor2(R.color.popupbox_content_text_disable));

						newNameInput.setText(null);
						newNameInput.setEnabled(false);
						

						newNameInput.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(
								R.drawable.popupbox_input_bg_50));
						newNameInput.setHintTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_input_hint_disable_text));
						newNameInput.setPadding(6, 0, 0, 0);
						
						
						newName2Input.setEnabled(true);
						newName2Input.requestFocus();
						

						newName2Input.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(
								R.drawable.popupbox_input_bg));
						
						newName2Input.setPadding(6, 0, 0, 0);
						newName2Input.setHintTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_input_hint_text));

						((TextView) findView(R.id.append1)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text_disable));
						((TextView) findView(R.id.number)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text_disable));
						((TextView) findView(R.id.append2)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text));
						((TextView) findView(R.id.number2)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text));
					} else {
						// Switching back to number mode does the reverse: it clears and disables
						// the prefix input and re-enables and focuses newNameInput.
						newNameRadio.setChecked(false);
						startValueInput.setEnabled(true);
						

						startValueInput.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(
								R.drawable.popupbox_input_bg));
						startValueInput.setPadding(6, 0, 0, 0);
						startValueInput.setHintTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_input_hint_text));

						((TextView) findView(R.id.text_num_start_value)).setTextColor(ThemeManager.getInstance()
								.getColor2(R.color.popupbox_content_text));
						
						newName2Input.setText(null);
						newName2Input.setEnabled(false);
						

						newName2Input.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(
								R.drawable.popupbox_input_bg_50));
						newName2Input.setHintTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_input_hint_disable_text));
						newName2Input.setPadding(6, 0, 0, 0);
						
						newNameInput.setEnabled(true);
						newNameInput.requestFocus();
						

						newNameInput.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(
								R.drawable.popupbox_input_bg));
						
						newNameInput.setPadding(6, 0, 0, 0);
						newNameInput.setHintTextColor(ThemeManager.getInstance().getColor2(R.color.popupbox_input_hint_text));
						

						((TextView) findView(R.id.append1)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text));
						((TextView) findView(R.id.number)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text));
						((TextView) findView(R.id.append2)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text_disable));
						((TextView) findView(R.id.number2)).setTextColor(ThemeManager.getInstance().getColor2(
								R.color.popupbox_content_text_disable));

					}
				}
			});
			// Mirrors numberRadio. The two listeners set each other, but setChecked fires a
			// listener only on a real state change, so the back-and-forth stops after one round.
			newNameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if (isChecked) {// radio 2 selected
						numberRadio.setChecked(false);
					} else {
						numberRadio.setChecked(true);
					}
				}
			});
			// Makes number mode the default. The listener runs only if this call changes the
			// radio's state.
			numberRadio.setChecked(true);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.batch_rename;
		}
	}
}

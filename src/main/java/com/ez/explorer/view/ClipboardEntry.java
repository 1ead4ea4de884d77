/*
 * One clipboard card: it holds its own list of copied or cut files, lays them out four per row,
 * and offers paste and delete buttons. Fewer than eight files puts the adapter in list mode, where
 * tapping a file pastes just that file. Eight or more files switches to grid mode, where a tap
 * pastes the whole set. Every paste goes through ClipboardManager.addSingle with this entry's cut
 * flag. A copy entry leaves the clipboard once its files are pasted, while a cut entry stays.
 */
package com.ez.explorer.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;

import app.promo.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ClipboardEntry extends BaseView {

	@Override
	protected int getLayoutId() {
		return R.layout.item_listview_clipboard;
	}

	/**
	 * Filled with the caller's elements in the constructor. ClipboardManager.removeFiles edits it
	 * in place through getFiles.
	 */
	private List<FileEntry4> files = new LinkedList<FileEntry4>();
	private ClipboardManager manager;
	private LinearLayout gridLayout;
	private TextView pasteButton;
	private TextView deleteButton;
	private LinearLayout currentRow;
	private boolean cutMode;
	private boolean gridMode;
	private ClipboardFileAdapter adapter;

	public ClipboardEntry(ClipboardManager manager, List<FileEntry4> files, boolean cutMode) {
		super(manager.getActivity());
		// Seven files give list mode; eight give grid mode.
		if (files.size() < 8) {
			gridMode = false;
		} else {
			gridMode = true;
		}
		this.files.addAll(files);
		this.manager = manager;
		this.cutMode = cutMode;
		// Runs last because building the adapter needs files, manager and cutMode already set.
		initViews();
	}

	private void initViews() {
		gridLayout = (LinearLayout) findView(R.id.gridview_item_clipboard);
		setupAdapter();
		bindButtons();
	}

	private void bindButtons() {
		pasteButton = (TextView) findView(R.id.clipboard_button_paste);
		deleteButton = (TextView) findView(R.id.clipboard_button_delete);

		pasteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An IndexOutOfBoundsException during the paste is caught, and the tap then does
				// nothing more.
				try {
					final FileExplorerActivity activity = (FileExplorerActivity) manager.getActivity();
					if (!activity.canPaste()) {
						activity.showMessage(R.string.paste_not_allow_msg);
					} else {
						// The files are queued for pasting, and a copy entry is removed, before
						// the activity is told a paste was requested.
						pasteAndRemove();
						activity.onPasteRequested();
					}
				} catch (IndexOutOfBoundsException e) {
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The list is emptied before the entry leaves the manager, so any reference
					// still held sees no files.
					files.clear();
					manager.removeItem(ClipboardEntry.this);
				} catch (IndexOutOfBoundsException e) {
				}
			}
		});
	}

	private void setupAdapter() {
		// The adapter and its listener are built once; later calls only reapply grid mode and
		// refresh.
		if (adapter == null) {
			adapter = new ClipboardFileAdapter(context, files);
			adapter.setListener(new ClipboardFileAdapter.Listener() {

				@Override
				public void onItemClick(int position) {
					final FileExplorerActivity activity = (FileExplorerActivity) manager.getActivity();
					if (!activity.canPaste()) {
						activity.showMessage(R.string.paste_not_allow_msg);
					} else {
						if (gridMode) {
							if (!cutMode)
								manager.removeItem(ClipboardEntry.this);// 如果不是剪切的话就全部粘贴并删除了

							// In grid mode a tap pastes every file in the entry, not just the
							// tapped one.
							addToManager(files);
						} else {
							try {
								FileEntry4 file = files.get(position);

								// In copy mode the tapped file leaves this entry and the
								// activity's selection. The entry is removed when its last file
								// goes; otherwise it is redrawn. In cut mode the file stays
								// listed.
								if (!cutMode) {
									files.remove(file);
									activity.selectedFiles.remove(file);

									if (files.size() == 0)
										manager.removeItem(ClipboardEntry.this);
									else
										adapter.notifyDataSetChanged();
								}

								// Wrapped in a one-item list so addSingle pastes only the tapped
								// file.
								List<FileEntry4> singleFile = new ArrayList<>(1);
								singleFile.add(file);
								addToManager(singleFile);

							} catch (IndexOutOfBoundsException e) {
							}
						}
					}
				}

				@Override
				public void onDataChanged() {
					// Each data change rebuilds the rows from the adapter's current count.
					layoutGrid();
				}
			});
		}
		adapter.setGridMode(gridMode);
		adapter.notifyDataSetChanged();
	}

	public void setManager(ClipboardManager manager) {
		this.manager = manager;
	}

	public boolean getCutMode() {
		return cutMode;
	}

	public void pasteAndRemove() {
		addToManager(files);

		if (!cutMode) {
			manager.removeItem(this);
		}
	}

	public List<FileEntry4> getFiles() {
		return files;
	}

	private void addToManager(List<FileEntry4> files) {
		manager.addSingle(files, cutMode);
	}

	protected void layoutGrid() {
		// The rows are rebuilt from scratch. Every fourth index starts a new row with 15 dp top
		// padding, and each cell has width 0 and weight 1, so the cells split the row evenly. Six
		// files give a row for indexes 0–3 and a row for 4–5, and each of those last two cells
		// takes half the width.
		gridLayout.removeAllViews();
		int pad = DensityUtils.dpToPx(getContext(), 15.0F);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.weight = 1;

		// four files per row
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i % 4 == 0) {
				currentRow = new LinearLayout(context);
				currentRow.setPadding(0, pad, 0, 0);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				gridLayout.addView(currentRow);
			}

			// A new view is requested for each cell, with no view reused.
			View v = adapter.getView(i, null, null);
			currentRow.addView(v, param);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Two entries are equal when they have the same size and one contains all files of the
		// other, regardless of order; [a, b] equals [b, a].
		if (!(o instanceof ClipboardEntry))
			return false;

		ClipboardEntry another = (ClipboardEntry) o;
		if (another.files.size() != files.size())
			return false;

		return another.files.containsAll(files);
	}

	@Override
	public int hashCode() {
		// The sum of element hashes does not depend on order, so [a, b] and [b, a] hash alike,
		// matching equals.
		int result = 0;
		for (Object o : files) {
			result += o == null ? 0 : o.hashCode();
		}
		return result;
	}
}

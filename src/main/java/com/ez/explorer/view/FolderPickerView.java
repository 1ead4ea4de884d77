/*
 * A folder-browsing page with a breadcrumb address bar, whose picking behaviour depends on a mode:
 * 1, 2 or 5 each build a different presenter. The constructor prefers a mode left in the
 * SelectionCache singleton and clears it so it is used once; saveState writes the current mode and
 * folder back there. Taps go to the presenter first, and the default handling only runs when the
 * presenter does not consume them. Each folder load refuses unsupported paths, then rebuilds the
 * breadcrumbs and records the folder. After each data change, list load or selection change the
 * presenter updates the confirm button.
 */
package com.ez.explorer.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ESHorizontalScrollView;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

import app.promo.AddressPathParser;
import app.promo.AutoBackupFolderPresenter;
import app.promo.DensityUtils;
import app.promo.FileBackupPresenter;
import app.promo.FileSortComparator;
import app.promo.FolderPickerContract;
import app.promo.MusicBackupPresenter;
import app.promo.PageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that lists folders to pick from. What it shows and what is done with
 * the picked folders is controlled by the mode parameter.
 */
public class FolderPickerView extends SelectableGridPage implements com.ez.explorer.ui.autobackup.activity.BackupStateOwner,
		FeaturedGridViewWrapper.OnItemClickListener, FeaturedGridViewWrapper.OnItemLongClickListener,
		FeaturedGridViewWrapper.OnDataChangedListener<FileEntry4>, ActionButtonHost
{
	/**
	 * Set only after a load passes the unsupported-path check; saveState stores it.
	 */
	private FileEntry4 currentFolder;
	private TypedMap currentExtras;
	private AdvancedAddressBar addressBar;
	private ESHorizontalScrollView scrollView;
	private final TextView addButton;
	/**
	 * Updated by createModeHandler, so after switchMode, saveState records the mode actually in
	 * use.
	 */
	private int mode;
	private FolderPickerContract modeHandler;
	/**
	 * Captured before setOnItemClickListener(this) replaces the listener, so onItemClick can still
	 * fall back to the default behaviour.
	 */
	private final FeaturedGridViewWrapper.OnItemClickListener itemClickDelegate;

	public FolderPickerView(Context context, int mode) {
		super(context, createDefaultSort(), null);
		this.mode = mode;
		scrollView = (ESHorizontalScrollView) findView(R.id.scrollView);
		addButton = (TextView) findView(R.id.btn_add);
		addButton.setOnClickListener(this::onAddClick);
		initAddressBar();
		setItemTextColor(ContextCompat.getColor(getHostContext(), R.color.window_txt_color_bcc));
		setFileFilter(createVisibleFilter());
		com.ez.explorer.ui.autobackup.activity.SelectionCache state =
				com.ez.explorer.ui.autobackup.activity.SelectionCache.getInstance();
		// A mode saved by an earlier saveState takes precedence over the constructor argument.
		if (state != null && state.mode > 0) {
			createModeHandler(state.mode);
			// Cleared so later pages use their own argument. For example, a cached 5 with argument
			// 1 builds the music presenter and leaves the cache at 0.
			state.mode = 0;
		} else {
			createModeHandler(mode);
		}
		// Must run before the setOnItemClickListener below, or it would return this page itself.
		this.itemClickDelegate = getDefaultItemClickListener();
		setOnDataChangedListener((FeaturedGridViewWrapper.OnDataChangedListener) this);
		setOnItemClickListener((FeaturedGridViewWrapper.OnItemClickListener) this);
		setOnItemLongClickListener((FeaturedGridViewWrapper.OnItemLongClickListener) this);
	}

	/**
	 * Folders are sorted ahead of files; AutoBackupView reuses this comparator.
	 */
	static PageContext createDefaultSort() {
		FileSortComparator c = new FileSortComparator(true);
		c.setFoldersFirst(true);
		return c;
	}

	// Hides files and entries whose name starts with a dot
	static FileFilter2 createVisibleFilter() {
		return new FileFilter2() {
			@Override
			public boolean accept(FileEntry4 entry) {
				// Every file is rejected, so only folders reach the grid. A folder like
				// ".thumbnails" is dropped, while "DCIM" is kept.
				if (entry.getFileType().isFile()) {
					return false;
				}
				return !entry.getName().startsWith(".");
			}
		};
	}

	private void onAddClick(View v) {
		modeHandler.saveSelection();
	}

	private void initAddressBar() {
		this.addressBar = (AdvancedAddressBar) findView(R.id.address_bar);
		AddressBarStyle addressBarStyle = new AddressBarStyle();
		addressBarStyle.background = getHostContext().getResources().getDrawable(R.color.transparent);
		addressBarStyle.pressedBackground = getHostContext().getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
		addressBarStyle.textColor = R.color.window_addressbar_text;
		addressBarStyle.showDivider = false;
		addressBarStyle.dividerColor = 0;
		addressBarStyle.arrow = getHostContext().getResources().getDrawable(R.drawable.arrow_gray);
		this.addressBar.setDrawableRes(addressBarStyle);
	}

	@Override // com.ez.explorer.view.BasePage
	protected void onBindItem(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
		if (this.modeHandler != null && (holder instanceof BasePage.FileViewHolder)) {
			modeHandler.onBindItem((BasePage.FileViewHolder) holder, position);
		}
	}

	@Override // com.ez.explorer.view.BasePage
	protected void onGridItemClick(FeaturedGridViewWrapper.GridViewHolder holder, View view, int position) {
		// The presenter gets the first chance at a tap; a true result consumes it entirely.
		if (this.modeHandler != null && (holder instanceof BasePage.FileViewHolder)
				&& this.modeHandler.onGridItemTap((BasePage.FileViewHolder) holder, position)) {
			return;
		}
		// In selection mode a tap toggles the checkbox and the selection. A newly selected item
		// gets a snapshot DragItem keyed by its entry and the pressed background; a deselected one
		// loses its DragItem and gets the normal background back.
		if (selectionMode) {
			boolean checked = holder.checkBox.isChecked();
			holder.checkBox.setChecked(!checked);
			toggleSelection(position);
			if (isItemSelected(position)) {
				com.ez.explorer.ui.drag.DragItem dragItem = new com.ez.explorer.ui.drag.DragItem();
				dragItem.setSnapshot(DensityUtils.createSnapshot(holder.contentView));
				//noinspection unchecked
				dragItems.put(getItem(position), dragItem);
				holder.contentView.setBackgroundColor(ThemeManager.getInstance().getColor2(R.color.window_bg_press_color));
				return;
			}
			dragItems.remove(getItem(position));
			holder.contentView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.background_content_grid));
		} else if (itemClickListener != null) {
			itemClickListener.onItemClick(recyclerView, holder.itemView, position);
		}
	}

	@Override // com.ez.explorer.view.BasePage
	protected int getTitleRes() {
		return com.google.firebase.database.R.string.common_google_play_services_enable_title;
	}

	@Override // com.ez.explorer.view.BasePage
	protected void loadFolder(FileEntry4 f, TypedMap extras) {
		// Checked before the base load, so an unsupported path leaves the grid, the address bar
		// and the recorded folder unchanged.
		if (f != null && PathUtils.isUnsupportedPath(f.getPath())) {
			ToastUtils.show(R.string.operation_not_supported_message);
			return;
		}
		super.loadFolder(f, extras);
		updateAddressBar(f.getPath());
		this.currentFolder = f;
		this.currentExtras = extras;
	}

	private void updateAddressBar(final String path) {
		this.addressBar.setIsBroadMode(true);
		final ArrayList<String> paths = new ArrayList<>();
		final ArrayList<String> labels = new ArrayList<>();
		// Fills paths and labels as parallel lists, one entry per breadcrumb segment.
		AddressPathParser.parse(getHostContext(), path, paths, labels);
		// Posted so the scroll runs after the new breadcrumbs are laid out, which keeps the
		// deepest segment visible.
		this.scrollView.post(new Runnable() {
			public void run() {
				FolderPickerView.this.scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
		this.addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
			public void onAddressClick(View view, int position, int size) {
				// Any selection is dropped before navigating, so checked items from the old folder
				// do not persist.
				if (FolderPickerView.this.hasSelection()) {
					FolderPickerView.this.clearChecked();
					FolderPickerView.this.updateSelection(false);
				}
				// The last segment is the current folder. With size 3, position 2 does nothing,
				// while position 0 browses to paths.get(0).
				if (position < size - 1) {
					FolderPickerView.this.browseTo(paths.get(position));
				}
			}
		});
		this.addressBar.setDisplayPaths(labels.toArray(new String[labels.size()]));
	}

	@Override // com.ez.explorer.view.BasePage
	public void updateSelection(boolean selected) {
		super.updateSelection(selected);
		// The presenter receives the same flag, then the confirm button is recomputed.
		this.modeHandler.clearSelection(selected);
		this.modeHandler.updateConfirmButton();
	}

	@Override
	public TextView getActionButton() {
		return addButton;
	}

	public void switchMode(int mode) {
		// Items and selection are cleared first so the old mode's checks do not carry into the new
		// presenter's load.
		clearItems();
		resetSelection();
		createModeHandler(mode);
	}

	/**
	 * Accepts 1 (file backup), 2 (auto-backup folders) and 5 (music). Any other value throws,
	 * including 3 and 4, which AutoBackupView handles. Each presenter starts loading at once and
	 * sets the button state.
	 */
	private void createModeHandler(int mode) {
		this.mode = mode;
		switch (mode) {
			case 1: {
				FileBackupPresenter presenter = new FileBackupPresenter(this);
				this.modeHandler = presenter;
				modeHandler.loadSelection();
				modeHandler.updateConfirmButton();
				break;
			}
			case 2:
				AutoBackupFolderPresenter presenter = new AutoBackupFolderPresenter(this);
				this.modeHandler = presenter;
				modeHandler.loadSelection();
				modeHandler.updateConfirmButton();
				break;
			case 5:
				MusicBackupPresenter mode0 = new MusicBackupPresenter(this);
				this.modeHandler = mode0;
				modeHandler.loadSelection();
				modeHandler.updateConfirmButton();
				break;
			default:
				throw new IllegalArgumentException("wrong mode=" + mode);
		}
	}

	@Override
	public void onListLoaded(List<FileEntry4> list) {
		// The presenter re-checks its saved selections only after the base class has installed the
		// list.
		super.onListLoaded(list);
		if (modeHandler != null) {
			modeHandler.restoreSelection(list);
		}
	}

	@Override // com.ez.explorer.view.BasePage
	protected void updateEmptyView() {
		if (modeHandler != null) {
			// The text is set before the base call, which decides whether the empty view is shown.
			modeHandler.setEmptyText((TextView) emptyView);
		}
		super.updateEmptyView();
	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean onBackPressed() {
		if (modeHandler != null) {
			// False lets the host perform the default back behaviour.
			return modeHandler.onBackPressed();
		}
		return false;
	}

	public void setAddressBarVisible(boolean visible) {
		this.addressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called through the data-changed listener registered in the constructor.
	 */
	@Override
	public void onChanged(List<FileEntry4> list) {
		if (modeHandler != null) {
			modeHandler.onFoldersLoaded(list);
			modeHandler.updateConfirmButton();
		}
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View childView, int pos) {
		// A tap is first passed to the presenter's onItemLongClick; when that returns true the
		// default click handling is skipped.
		if (modeHandler.onItemLongClick(recyclerView, childView, pos)) {
			return;
		}
		itemClickDelegate.onItemClick(recyclerView, childView, pos);
	}

	@Override
	public boolean onItemLongClick(RecyclerView recyclerView, View childView, int pos,
					 boolean allUpdates, boolean mTouching) {
		if (modeHandler != null) {
			// A long press is passed to the presenter's onItemClick with both flags; without a
			// presenter it is not consumed.
			return modeHandler.onItemClick(recyclerView, childView, pos, allUpdates, mTouching);
		}
		return false;
	}

	@Override
	public void saveState(com.ez.explorer.ui.autobackup.activity.SelectionCache bundle) {
		modeHandler.storeSelections(bundle);
		// The constructor reads this mode, together with the stored folder, the next time the page
		// is created.
		bundle.mode = this.mode;
		bundle.folder = this.currentFolder;
	}

}

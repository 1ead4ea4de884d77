/*
 * Lets the user choose the picture or video folders to back up, with the mode passed in deciding
 * which. Mode 3 builds a PicBackupMode and mode 4 a VideoBackupMode. Each starts an async folder
 * load from its own root, keeps only folders holding images or videos, and tags each one with a
 * thumbnail. The page hides its address bar and hands binding, checking, list loads, empty text,
 * back presses and saved state to that handler. The add button commits the chosen folders under
 * the handler's numeric category.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.Filter;
import com.ez.fs.FileEntry4;

import app.promo.BaseFolderPresenter;
import app.promo.FolderPickerContract;

import java.util.List;

/**
 * Folder picker page used to choose the picture or video folders for auto backup.
 */
public class AutoBackupView extends SelectableGridPage implements com.ez.explorer.ui.autobackup.activity.BackupStateOwner, ActionButtonHost {
	/**
	 * Assigned in the constructor after super() returns, so callbacks that can arrive before then
	 * check it for null.
	 */
	private FolderPickerContract modeHandler;
	private final TextView addButton;

	public AutoBackupView(Activity activity, int mode) {
		super(activity, FolderPickerView.createDefaultSort(), null);
		// Found before the handler is created, because handlers get this page and getActionButton
		// hands back this button.
		this.addButton = (TextView) findView(R.id.btn_add);
		addButton.setOnClickListener(this::onAddClick);
		hideAddressBar();
		setItemTextColor(ContextCompat.getColor(getHostContext(), R.color.window_txt_color_bcc));
		setFileFilter(FolderPickerView.createVisibleFilter());
		createModeHandler(mode);
		// Registered after createModeHandler, since onFolderSelected calls the handler without a
		// null check.
		setOnDataChangedListener((FeaturedGridViewWrapper.OnDataChangedListener<FileEntry4>) this::onFolderSelected);
	}

	/**
	 * Raw list from the data listener; the handler takes the loaded folders first, then the
	 * confirm button is recomputed from them.
	 */
	private void onFolderSelected(List list) {
		modeHandler.onFoldersLoaded(list);
		modeHandler.updateConfirmButton();
	}
	private void onAddClick(View v) {
		modeHandler.saveSelection();
	}

	private void hideAddressBar() {
		findView(R.id.address_bar).setVisibility(View.GONE);
		AddressBarStyle addressBarStyle = new AddressBarStyle();
		addressBarStyle.background = getHostContext().getResources().getDrawable(R.color.transparent);
		addressBarStyle.pressedBackground = getHostContext().getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
		addressBarStyle.textColor = R.color.window_addressbar_text;
		addressBarStyle.showDivider = false;
		addressBarStyle.dividerColor = 0;
		addressBarStyle.arrow = getHostContext().getResources().getDrawable(R.drawable.arrow_gray);
	}

	@Override // com.ez.explorer.view.BasePage
	protected void onBindItem(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
		if (modeHandler != null && (holder instanceof BasePage.FileViewHolder)) {
			modeHandler.onBindItem((BasePage.FileViewHolder) holder, position);
		}
	}

	@Override // com.ez.explorer.view.SelectableGridPage
	protected void onItemChecked(FeaturedGridViewWrapper.GridViewHolder holder, int position, boolean checked) {
		// Unchecking is always applied. A new check is refused with a toast whenever
		// isSelectionFull(5) returns true, and the 5 here must match the limit shown in the message.
		if (!checked || !this.modeHandler.isSelectionFull(5)) {
			// The handler records the tap before the base class updates the check state.
			this.modeHandler.onGridItemTap((BasePage.FileViewHolder) holder, position);
			super.onItemChecked(holder, position, checked);
		} else {
			ToastUtils.show(getHostContext().getString(R.string.auto_backup_up_to_n_folders, 5));
		}
	}

	@Override // com.ez.explorer.view.BasePage
	public void updateSelection(boolean selected) {
		super.updateSelection(selected);
		if (this.modeHandler != null) {
			// Keeps the confirm button's state in step with the grid's selection after every bulk
			// change.
			this.modeHandler.updateConfirmButton();
		}
	}

	@Override
	public TextView getActionButton() {
		return addButton;
	}

	/**
	 * Only 3 (pictures) and 4 (videos) are valid. Any other value throws, so a constructed page
	 * always has a handler. The load starts asynchronously, and the button state is set at once,
	 * before any folders arrive.
	 */
	private void createModeHandler(int mode) {
		switch (mode) {
			case 3:
				PicBackupMode mode0 = new PicBackupMode(this);
				this.modeHandler = mode0;
				this.modeHandler.loadSelection();
				this.modeHandler.updateConfirmButton();
				break;
			case 4:
				VideoBackupMode mode1 = new VideoBackupMode(this);
				this.modeHandler = mode1;
				this.modeHandler.loadSelection();
				this.modeHandler.updateConfirmButton();
				break;
			default:
				throw new IllegalArgumentException("wrong mode=" + mode);
		}
	}

	@Override
	public void onListLoaded(List<FileEntry4> list) {
		// The base class installs the list first, so the handler can re-check previously saved
		// folders in the new grid.
		super.onListLoaded(list);
		if (this.modeHandler != null) {
			this.modeHandler.restoreSelection(list);
		}
	}

	@Override // com.ez.explorer.view.BasePage
	protected void updateEmptyView() {
		if (this.modeHandler != null) {
			// Set before the base call so the empty view is shown with the mode-specific text.
			this.modeHandler.setEmptyText((TextView) this.emptyView);
		}
		super.updateEmptyView();
	}

	@Override // com.ez.explorer.view.BasePage
	public boolean onBackPressed() {
		if (this.modeHandler != null) {
			// Returning false lets the host handle the back press itself.
			return this.modeHandler.onBackPressed();
		}
		return false;
	}

	@Override
	public void saveState(com.ez.explorer.ui.autobackup.activity.SelectionCache bundle) {
		// No null check is needed: the constructor either assigns a handler or throws.
		modeHandler.storeSelections(bundle);
	}

	@Override // com.ez.explorer.view.BasePage
	protected int getTitleRes() {
		return com.google.firebase.database.R.string.common_google_play_services_enable_title;
	}

	@Override
	public void refresh() {
	}

	/**
	 * Uses category 2 for both commit and restore, so saved video folders are re-checked on the
	 * next load.
	 */
	public static class VideoBackupMode extends BaseFolderPresenter implements Filter {
		private AutoBackupView owner;

		public VideoBackupMode(AutoBackupView view) {
			super(view);
			this.owner = view;
			// Sets the activity title when the presenter is built, not when the page is shown.
			view.getHostActivity().setTitle(R.string.auto_backup_choose_folder);
		}

		@Override
		public void loadSelection() {
			// Progress is shown before the async load so the empty grid is not mistaken for "no
			// folders".
			this.owner.showProgress();
			loadFoldersAsync("video://");
		}

		@Override
		public void saveSelection() {
			commitSelections(2);
		}

		@Override
		public void restoreSelection(List<FileEntry4> list) {
			restoreSelections(list, 2);
		}

		@Override
		protected void onFolderAdded(FileEntry4 fileEntry4) {
			// Runs for each folder the presenter accepts. The thumbnail goes under the
			// "thumb-file" extra, with this presenter passed as the filter.
			fileEntry4.putExtra("thumb-file", SelectableGridPage.createThumbnail(fileEntry4, this));
		}

		@Override
		public boolean accept(Object o) {
			// Expects FileEntry4; any other object type throws ClassCastException.
			return isVideoFolder((FileEntry4) o);
		}

		public boolean isVideoFolder(FileEntry4 fileEntry4) {
			return AudioUtils.hasVideos(fileEntry4);
		}
	}

	public static class PicBackupMode extends BaseFolderPresenter implements Filter {
		private AutoBackupView owner;

		public PicBackupMode(AutoBackupView view) {
			super(view);
			this.owner = view;
			view.getHostActivity().setTitle(R.string.auto_backup_choose_folder);
		}

		@Override
		public void loadSelection() {
			this.owner.showProgress();
			loadFoldersAsync("pic://");
		}

		@Override
		public void saveSelection() {
			commitSelections(1);
		}

		@Override
		public void restoreSelection(List<FileEntry4> list) {
			restoreSelections(list, 1);
		}

		@Override
		protected void onFolderAdded(FileEntry4 fileEntry4) {
			fileEntry4.putExtra("thumb-file", SelectableGridPage.createThumbnail(fileEntry4, this));
		}

		@Override
		public boolean accept(Object o) {
			return isPicFolder((FileEntry4) o);
		}

		public boolean isPicFolder(FileEntry4 fileEntry4) {
			return AudioUtils.hasImages(fileEntry4);
		}
	}

}

package app.promo;

import android.app.Activity;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.view.FolderPickerView;
import com.ez.explorer.view.GridAdapter;
import com.ez.fs.FileEntry4;

import java.util.List;

public class MusicBackupPresenter extends BaseFolderPresenter {
    private FolderPickerView view;
    private int color;

    public MusicBackupPresenter(FolderPickerView view) {
        super(view);
        this.view = view;
        view.setPageType(6);

        final Activity context = view.getActivity();
        context.setTitle(R.string.auto_backup_choose_folder);
        view.setAddressBarVisible(false);
        // The colour is read once here so that every bound row reuses it.
        color = context.getResources().getColor(R.color.window_txt_color_b66);
    }

    @Override
    public void loadSelection() {
        view.startLoading();
        loadFoldersAsync("music://");
    }

    @Override
    public void onBindItem(com.ez.explorer.view.BasePage.ItemViewHolder gridItem, int position) {
        FileEntry4 entry = view.getFileList().get(position);
        // Each loaded entry must carry an Integer under "item_count"; the cast and unboxing fail
        // if it is absent.
        int itemCount = (Integer) entry.getExtra("item_count");
        gridItem.infoView.setTexts(view.getContext()
                .getString(R.string.auto_backup_num_of_audio, Integer.valueOf(itemCount)), "", "");
        gridItem.infoView.setTextColor(color);
    }

    @Override
    public void restoreSelection(List<FileEntry4> folders) {
        // Type 3 is the backup type used for both restoring and committing, so the two calls must
        // stay in sync.
        restoreSelections(folders, 3);
    }

    @Override
    public void saveSelection() {
        commitSelections(3);
    }
}

/*
 * Fills a popup toolbar with file actions for the explorer's current path and selection.
 * onInitialize binds the activity and creates the FileMenuHelper, which initView then loads, so it
 * must run first. load updates the helper, picks the item ids for the selection and enables items
 * according to the selection mode.
 */
package app.promo;

import android.app.Activity;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.FileEntry4;

import java.util.List;
import java.util.Map;

public class FileExplorerPopup extends PopupToolbar {

    private FileExplorerActivity activity;
    private FileMenuHelper menuHelper;

    public FileExplorerPopup(Activity activity, boolean firstLoad, LinearLayout panel, boolean autoClose) {
        super(activity, firstLoad, autoClose);
        initView();
    }

    protected void initView() {
        // lightText chooses the lighter text color; otherwise the regular toolbar text color is
        // used.
        if (lightText) {
            setItemTextColor(R.color.c_99ffffff);
        } else {
            setItemTextColor(R.color.toolbar_text);
        }
        initMenu();
    }

    private String[] filterItems(SelectionInfo entry) {
        String[] ids = menuHelper.getItemIds(entry);
        // In mode 0 a list longer than five ids is cut to the first four plus "extra"; seven ids
        // give four plus "extra", while exactly five are kept unchanged.
        if (entry.mode == 0 && ids.length > 5) {
            return new String[]{ids[0], ids[1], ids[2], ids[3], "extra"};
        } else {
            return ids;
        }
    }

    public void refresh() {
        // Reloads for the current path with no file list.
        String path = activity.getCurrentPath();
        load(path, null);
    }

    public void load(String path, List<FileEntry4> files) {
        menuHelper.update(path, files);
        SelectionInfo entry = new SelectionInfo(path, files);
        String[] ids = filterItems(entry);
        if (ids != null) {
            setItems(ids);
        }
        // Mode 0 enables every shown id. Mode 1 enables only "extra", when a single extra is
        // allowed and available or supported. Any other mode also needs multiExtraAllowed and a
        // selection that is neither excluded nor locked.
        if (entry.mode == 0) {
            setEnabledItems(ids);
        } else if (entry.mode == 1) {
            if (entry.singleExtraAllowed) {
                if (entry.extraAvailable || entry.extraSupported) {
                    setEnabledItems(new String[]{"extra"});
                }
            }
        } else {
            if (!entry.excluded && entry.multiExtraAllowed )
                if(!entry.locked) {
                    if (entry.extraAvailable || entry.extraSupported) {
                        setEnabledItems(new String[]{"extra"});
                    }
                }
        }
    }

    @Override
    protected void onInitialize() {
        if (!(context instanceof FileExplorerActivity)) {
            throw new IllegalArgumentException("Need FileExplorerActivity as the first argument");
        }
        this.activity = (FileExplorerActivity) context;
        menuHelper = new FileMenuHelper(activity);
        menuHelper.initialize();
    }

    @Override
    protected Map<String, ActionMenuItem> getMenuMap() {
        return menuHelper.getItemMap();
    }

    private void initMenu() {
        menuHelper.loadItems();
    }
}

/*
 * Registers every toolbar action under a string id in one map, and picks the id set shown for the
 * folder, one file or a multi-selection. Callers run initialize, then loadItems, and feed update
 * with the current path and selection; each action reads that path and selection only when
 * clicked. getItemIds also records the mode that later decides which actions "extra" lists in its
 * popup.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.compress.CompressTask;
import com.ez.explorer.pop.app.diskusage.DiskUsagePage;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.utils.HiddenFileManager;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.BatchRenameDialog;
import com.ez.explorer.pop.view.SyncPresenter;
import com.ez.explorer.ui.dialog.BackupPathDialog;
import com.ez.explorer.ui.dialog.PropertyDialog;
import com.ez.explorer.view.ClipboardManager;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file actions of the explorer's toolbar, by id, and which ids show for a selection. The ids
 * that do not fit go under "extra", which lists them in a popup menu.
 */
public class FileMenuHelper {
    /**
     * EXTRA_IDS derives the folder's popup from this array: copyOfRange(FOLDER_IDS, 4, 7 - 1)
     * yields new_file and property, so moving entries here changes that popup too.
     */
    private static final String[] FOLDER_IDS = {"new", "paste", "refresh", "select_all", "new_file", "property", "extra"};
    /**
     * Single and multiple selections show the same toolbar ids; their EXTRA_IDS rows differ, with
     * open_with and bookmark only in the single-file row.
     */
    private static final String[] SINGLE_IDS = {"copy", "cut", "delete", "rename", "extra"};
    private static final String[] MULTI_IDS = {"copy", "cut", "delete", "rename", "extra"};
    /** What "extra" lists: for the folder the ids after the first four, else these. */
    private static final String[][] EXTRA_IDS = {
            Arrays.copyOfRange(FOLDER_IDS, 4, FOLDER_IDS.length - 1),
            {"property", "compress", "open_with", "bookmark", "hide", "select_all", "backup", "sync", "sync_delete"},
            {"property", "compress", "hide", "select_all", "backup", "sync", "sync_delete"}};

    private final FileExplorerActivity activity;
    /**
     * Filled by loadItems through add and emptied by initialize; getItemMap hands out this same
     * map, so showExtra finds nothing before loadItems has run.
     */
    private final Map<String, ActionMenuItem> items = new HashMap<>();
    /**
     * Replaced by each update; the actions read path and files at click time, so they act on the
     * last update.
     */
    private String path;
    /**
     * Holds the caller's list itself; most actions pass a new ArrayList of it onward, so a dialog
     * or task keeps its own copy.
     */
    private List<FileEntry4> files = new ArrayList<>();
    /**
     * Set by getItemIds and used by showExtra as the EXTRA_IDS row, so the toolbar ids must be
     * asked for before "extra" is clicked.
     */
    private int mode;
    private final SyncPresenter sync = new SyncPresenter();

    public FileMenuHelper(FileExplorerActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the map first, so loadItems must follow, or every id lookup finds nothing.
     */
    public void initialize() {
        items.clear();
        sync.attach((item, synced) -> { });
    }

    public void loadItems() {
        add("new", R.drawable.toolbar_new, R.string.action_new, () -> activity.showCreateDialog(path, true));
        add("new_file", R.drawable.toolbar_new, R.string.action_new_file, () -> activity.showCreateDialog(path, false));
        add("paste", R.drawable.toolbar_paste, R.string.action_paste, () -> {
            if (activity.isPasteAllowed()) {
                activity.pasteItems(activity.getClipboardItems());
                activity.updateClipboardState();
            } else {
                activity.showMessage(R.string.paste_not_allow_msg);
            }
        });
        add("refresh", R.drawable.toolbar_refresh, R.string.action_refresh, activity::refresh);
        // Only unselected rows are toggled, because toggling a selected row would clear it.
        add("select_all", R.drawable.toolbar_checkall, R.string.action_select_all, () -> {
            if (activity.getCurrentPage() != null) {
                activity.getCurrentPage().setSelectMode(true);
                for (int i = 0; i < activity.getCurrentPage().getEntries().size(); i++) {
                    if (!activity.getCurrentPage().isItemSelected(i))
                        activity.getCurrentPage().toggleSelection(i);
                }
            }
        });
        add("copy", R.drawable.toolbar_copy, R.string.action_copy, () -> toClipboard(false));
        add("cut", R.drawable.toolbar_moveto, R.string.action_cut, () -> toClipboard(true));
        add("rename", R.drawable.toolbar_rename, R.string.action_rename, () -> {
            if (files.size() > 1) {
                new BatchRenameDialog(activity, new ArrayList<>(files), path).showDialog();
            } else if (path != null && path.startsWith("net://")) {
                editServer(files.get(0));
            } else {
                FileTaskRunner.showRenameDialog(activity, files.get(0));
            }
        });
        add("compress", R.drawable.library_compress, R.string.action_compress, () -> {
            new CompressTask(activity, new ArrayList<>(files)).start();
            activity.exitSelection();
        });
        add("delete", R.drawable.toolbar_delete, R.string.action_delete, () -> {
            // A disk usage page deletes through its own method; any other page goes through the
            // confirm dialog.
            if (activity.getCurrentPage() instanceof DiskUsagePage) {
                ((DiskUsagePage) activity.getCurrentPage()).deleteItems(new ArrayList<>(files));
            } else {
                FileTaskRunner.confirmDelete(activity, new ArrayList<>(files), null, null, null);
            }
        });
        add("property", R.drawable.toolbar_property, R.string.action_property, () -> {
            // Several files share one dialog; with no selection the properties are those of the
            // current folder.
            if (files.size() > 1) new com.ez.explorer.ui.dialog.PropertyDialog3(activity, new ArrayList<>(files), path).showProperties();
            else showProperty(files.isEmpty() ? activity.getCurrentFolder() : files.get(0));
        });
        add("open_with", R.drawable.toolbar_more, R.string.associate_app_dialog_title, () -> new com.ez.explorer.ui.dialog.AssociateAppDialog(activity, files.get(0)));
        add("bookmark", R.drawable.toolbar_more, R.string.context_menu_to_favorites, () -> BookmarkDialogs.showAddBookmarkDialog(activity, null, files.get(0).getName(), files.get(0)));
        add("hide", R.drawable.toolbar_hide, R.string.action_hide, this::hideSelection);
        add("extra", R.drawable.toolbar_more, R.string.action_more, this::showExtra);
        add("backup", R.drawable.toolbar_copy, R.string.action_backup, this::backupToAccount);
        add("sync", R.drawable.toolbar_copy, R.string.action_sync, () -> sync.syncList(syncItems()));
        add("sync_delete", R.drawable.toolbar_delete, R.string.action_sync_delete, () -> sync.deleteItems(syncItems()));
    }

    /** A saved server of net://: its form, filled in, edits it. */
    private void editServer(FileEntry4 server) {
        // The scheme of the entry's path picks the server form: smb, adb, and anything else opens
        // the FTP form.
        String at = server.getPath();
        if (at.startsWith("smb://")) {
            new com.ez.explorer.ui.dialog.SmbServerDialog(activity, at, server.getName()).show();
        } else if (at.startsWith("adb://")) {
            new com.ez.explorer.ui.dialog.AdbServerDialog(activity, at, server.getName()).show();
        } else {
            new com.ez.explorer.ui.dialog.FtpServerDialog(activity, at, server.getName(), false).show();
        }
    }

    /** Backup: the selection is copied into the chosen account's folder (the path under its root, made as needed). */
    private void backupToAccount() {
        // Copied now because the callback runs after the dialog closes, when a later update may
        // have replaced files.
        final List<FileEntry4> chosen = new ArrayList<>(files);
        BackupPathDialog dialog = new BackupPathDialog(activity, activity.getString(R.string.action_backup), "", AccountListProvider.getAccounts(activity));
        dialog.setCallback((path, account, asDefault) -> {
            // A null account does nothing.
            if (account != null) {
                // The account root and the chosen path are joined without a separator: root
                // /sdcard/acct and path /docs give /sdcard/acct/docs.
                String target = account.getPath() + path;
                try {
                    // If the folder cannot be made, a toast names it and nothing is copied.
                    FileSystem.getInstance().createDirectory(target);
                } catch (com.ez.fs.FileSystemException e) {
                    com.ez.explorer.ui.view.ToastUtils.show(activity, activity.getString(R.string.path_create_error) + " " + target, android.widget.Toast.LENGTH_SHORT);
                    return;
                }
                FileTaskRunner.pasteFiles(activity, chosen, FileSystem.getEntryForPath(target), false, false);
            }
        });
        dialog.show();
    }

    /** Sync mirrors the selection into the sync root; "delete synced" removes those copies. */
    private ArrayList<SyncItem> syncItems() {
        // One SyncItem per selected file, built at click time from its path and name.
        ArrayList<SyncItem> list = new ArrayList<>();
        for (FileEntry4 f : files) {
            list.add(new SyncItem(f.getPath(), f.getName()));
        }
        return list;
    }

    /** Hide: the selection goes on the hide list and leaves the folder (the menu's Hidden files restores it). */
    private void hideSelection() {
        // Each entry is hidden with its folder flag, the list is saved once after the loop, and
        // the refresh then drops the hidden entries from view.
        for (FileEntry4 f : files) {
            HiddenFileManager.hide(f.getAbsolutePath(), f.getType().isDirectory());
        }
        HiddenFileManager.save();
        activity.exitSelection();
        activity.refresh();
    }

    /**
     * A second add with the same id replaces the first item.
     */
    private void add(String id, int icon, int title, Runnable action) {
        ActionMenuItem item = new ActionMenuItem(icon, title);
        // Returning true tells the menu the click was handled.
        item.setClickListener(menuItem -> {
            action.run();
            return true;
        });
        items.put(id, item);
    }

    /**
     * The selection is put on the clipboard as cut or copy; updating the clipboard state
     * afterwards lets paste reflect the new contents.
     */
    private void toClipboard(boolean cut) {
        ClipboardManager.getInstance(activity).addItem(new ArrayList<>(files), cut);
        activity.exitSelection();
        activity.updateClipboardState();
    }

    public void update(String path, List<FileEntry4> files) {
        this.path = path;
        // A null selection becomes an empty list, so files is never null.
        this.files = files == null ? new ArrayList<FileEntry4>() : files;
    }

    public String[] getItemIds(SelectionInfo info) {
        mode = info.mode;
        // Mode 0 gives the folder ids, 1 the single ids, and any other value the multiple ids.
        return mode == 0 ? FOLDER_IDS : mode == 1 ? SINGLE_IDS : MULTI_IDS;
    }

    public Map<String, ActionMenuItem> getItemMap() {
        return items;
    }

    /** "More": the actions that the toolbar has no room for, in a popup menu (a selection's in two columns). */
    private void showExtra() {
        List<ActionMenuItem> rest = new ArrayList<>();
        // Items are looked up by id in the map, so each id in the row needs an add in loadItems.
        for (String id : EXTRA_IDS[mode]) {
            rest.add(items.get(id));
        }
        new PopupOverlay(activity, mode == 0) {
            @Override
            public void onDismissed() {
            }
        }.setMenuItems(rest);
    }

    /** An installed app, an APK file or any other file: each has its own properties dialog. */
    private void showProperty(FileEntry4 file) {
        // An installed app is checked first, then the name, case-insensitively: "Game.APK"
        // lowercases to end in .apk and gets the APK dialog.
        if (file instanceof AppFileInfo) {
            new com.ez.explorer.ui.dialog.PropertyDialog2(activity, (AppFileInfo) file).show();
        } else if (file.getName().toLowerCase().endsWith(".apk")) {
            new com.ez.explorer.ui.dialog.AppPropertyDialog2(activity, file).show();
        } else {
            new PropertyDialog(activity, file).show();
        }
    }
}

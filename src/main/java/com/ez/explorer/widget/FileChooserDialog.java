/*
 * Browses the local file system through FileSystem and the given filter. The list shows folders
 * first, then files, each group sorted by name, with a ".." row on top when going up is allowed.
 * setPath is the single way to change folder: it falls back to the default path and then to "/",
 * clears the selection and re-lists. Row taps go to onEntryClick, which moves up or into a folder,
 * passes a file to the file listener, or toggles the file in the selection. getSelectedFile gives
 * the first selected file, or the folder shown when folders may be picked.
 */
package com.ez.explorer.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a folder or a file on local storage. Tapping a folder (or "..") opens it; tapping a file
 * selects it when files are selectable. The result is the selected file, else the folder shown.
 * Mode -2 may browse up to "/", other modes stop at the storage root.
 */
public class FileChooserDialog extends BaseDialog {
    /**
     * Shown at row 0 only when canGoUp is true; it shifts every entry down by one row.
     */
    private static final String UP = "..";

    private final FileFilter2 filter;
    private final TextView pathView;
    private final ListView listView;
    /**
     * Entries in display order, without the ".." row; selected holds the files picked from them.
     */
    private final List<FileEntry4> entries = new ArrayList<>();
    private final List<FileEntry4> selected = new ArrayList<>();
    private FileEntry4 currentDirectory;
    /**
     * -1 by default. -2 lets topPath return "/" so browsing can go above the storage root.
     */
    private int mode = -1;
    private boolean fileSelectable;
    /**
     * True by default, so getSelectedFile returns the folder shown even before any tap.
     */
    private boolean folderSelectable = true;
    private boolean directoryOnly;
    private boolean multiSelect;

    public FileChooserDialog(Activity activity, String path, FileFilter2 filter) {
        super(activity);
        this.filter = filter;
        pathView = new TextView(activity);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        pathView.setPadding(pad, pad, pad, pad);
        pathView.setSingleLine(true);
        setContentView(pathView);
        listView = new ListView(activity);
        // Multiple choice lets checked rows show through the activated row layout; onEntryClick
        // clears choices itself when only one file may be picked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });
        setContentView(listView);
        // Runs last, because refresh returns early while listView is still null.
        setPath(path);
    }

    public FileChooserDialog(Activity activity, String path, FileFilter2 filter, int mode) {
        this(activity, path, filter);
        // Re-opens the current folder so the new mode sets the ".." row.
        setMode(mode);
    }

    public FileChooserDialog(Activity activity, String path, FileFilter2 filter, boolean fileSelectable, boolean directoryOnly) {
        this(activity, path, filter);
        this.fileSelectable = fileSelectable;
        // fileSelectable is set before the re-list; setDirectoryOnly re-lists straight away, so
        // files disappear at once.
        setDirectoryOnly(directoryOnly);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Re-opens the same folder, so the root limit and the ".." row follow the new mode.
        setPath(currentDirectory == null ? null : currentDirectory.getAbsolutePath());
    }

    public void setSelectionFlags(int flags) {
        // The flags are stored as the mode.
        setMode(flags);
    }

    public void setFileSelectable(boolean selectable) {
        fileSelectable = selectable;
    }

    public void setFolderSelectable(boolean selectable) {
        folderSelectable = selectable;
    }

    public void setSelectFolder(boolean selectFolder) {
        setFolderSelectable(selectFolder);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** Lists folders only. */
    public void setDirectoryOnly(boolean directoryOnly) {
        this.directoryOnly = directoryOnly;
        refresh();
    }

    public void setDirectoryMode(boolean directoryMode) {
        setDirectoryOnly(directoryMode);
    }

    public void setAnimationEnabled(boolean enabled) {
        if (!enabled) {
            // Style 0 removes window animations; true leaves the current ones unchanged.
            getWindow().setWindowAnimations(0);
        }
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        setConfirmButton(text, listener);
    }

    public void setPositiveAction(String text, OnClickListener listener) {
        setConfirmButton(text, listener);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        setCancelButton(text, listener);
    }

    public void setNegativeAction(String text, OnClickListener listener) {
        setCancelButton(text, listener);
    }

    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void showDialog() {
        show();
    }

    public void closeDialog() {
        dismiss();
    }

    /** Opens path; a path that is not a folder opens the default one. */
    public void setPath(String path) {
        // Fallback order is: the given folder, the default path, then "/". For example, a path
        // that names a file opens the default folder instead.
        FileEntry4 dir = path == null ? null : FileSystem.getEntry(path);
        if (dir == null || !dir.getType().isDirectory()) {
            dir = FileSystem.getEntry(AppConstants.getDefaultPath());
        }
        if (dir == null) {
            dir = FileSystem.getEntry("/");
        }
        currentDirectory = dir;
        // Every change of folder drops the current selection.
        selected.clear();
        refresh();
    }

    public String getCurrentPath() {
        return currentDirectory == null ? null : currentDirectory.getAbsolutePath();
    }

    public FileEntry4 getCurrentDirectory() {
        return currentDirectory;
    }

    /** The file picked, else the folder shown when folders may be picked, else null. */
    public FileEntry4 getSelectedFile() {
        if (!selected.isEmpty()) {
            // With several picked, only the first one picked is returned.
            return selected.get(0);
        }
        return folderSelectable ? currentDirectory : null;
    }

    public FileEntry4 getSelected() {
        return getSelectedFile();
    }

    private String topPath() {
        String root = AppConstants.getDefaultRootPath();
        String current = getCurrentPath();
        // Example: with root /storage/emulated/0, the current folder /storage/emulated/0/DCIM
        // gives the root as the top, while /system gives "/".
        if (mode == -2 || root == null || current == null || !current.startsWith(root)) {
            return "/";
        }
        return root;
    }

    private boolean canGoUp() {
        String current = getCurrentPath();
        // Going up stops at topPath, at "/" and wherever File reports no parent.
        return current != null && !current.equals(topPath()) && !current.equals("/")
                && new java.io.File(current).getParent() != null;
    }

    private void refresh() {
        // No folder to list yet, or the list view is not built.
        if (listView == null || currentDirectory == null) {
            return;
        }
        entries.clear();
        try {
            // If listing throws, the toast shows the message (or toString when the message is
            // null), and an empty list is shown, still with ".." when allowed.
            for (FileEntry4 entry : FileSystem.getInstance().listFiles(currentDirectory, false, filter)) {
                if (!directoryOnly || entry.getType().isDirectory()) {
                    entries.add(entry);
                }
            }
        } catch (FileSystemException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage() == null ? e.toString() : e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Folders come before files, then names are compared ignoring case: "b/", "A.txt" and "a/"
        // end up as "a/", "b/", "A.txt".
        Collections.sort(entries, new Comparator<FileEntry4>() {
            @Override
            public int compare(FileEntry4 a, FileEntry4 b) {
                boolean da = a.getType().isDirectory();
                boolean db = b.getType().isDirectory();
                if (da != db) {
                    return da ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // Display names run in step with entries, shifted down one row when ".." is present.
        List<String> names = new ArrayList<>();
        if (canGoUp()) {
            names.add(UP);
        }
        for (FileEntry4 entry : entries) {
            // A trailing "/" marks folders.
            names.add(entry.getType().isDirectory() ? entry.getName() + "/" : entry.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, names));
        // A fresh adapter starts with no checked rows.
        listView.clearChoices();
        pathView.setText(getCurrentPath());
    }

    private void onEntryClick(int position) {
        // Example: with the ".." row present, tapping row 3 gives entries[2].
        int offset = canGoUp() ? 1 : 0;
        if (position < offset) {
            // The ".." row opens the parent of the current path.
            setPath(new java.io.File(getCurrentPath()).getParent());
            return;
        }
        FileEntry4 entry = entries.get(position - offset);
        if (entry.getType().isDirectory()) {
            setPath(entry.getAbsolutePath());
            return;
        }
        // A set listener takes every file tap, so no file is added to the selection then.
        if (fileSelectedListener != null) {
            fileSelectedListener.onFileSelected(entry);
            return;
        }
        if (!fileSelectable) {
            // Undoes the check the list view just made on its own.
            listView.setItemChecked(position, false);
            return;
        }
        // Tapping a picked file again unpicks it; remove matches by equals.
        if (selected.remove(entry)) {
            listView.setItemChecked(position, false);
            return;
        }
        // In single selection, the earlier pick and its checked row are cleared first.
        if (!multiSelect) {
            selected.clear();
            listView.clearChoices();
        }
        selected.add(entry);
        listView.setItemChecked(position, true);
    }

    private com.ez.explorer.view.BasePage.OnFileSelectedListener fileSelectedListener;

    /** A tap on a file hands it to the listener. */
    public void setOnFileSelectedListener(com.ez.explorer.view.BasePage.OnFileSelectedListener listener) {
        fileSelectedListener = listener;
    }
}

/*
 * Lists the folder paths saved in AppSettings as start-up windows and lets the user change them.
 * The Add button offers the standard public folders that exist in a WindowAddDialog. A row's
 * delete view removes that path and saves the list at once. Each change re-reads the saved list
 * through reload, so the adapter rows and the paths field stay aligned by position.
 */
package com.ez.explorer.pop.app;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.dialog.WindowAddDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The windows the explorer opens at start (at most 12): Add picks a folder, a row's close mark removes it. */
public class DefaultWindowSetting extends AppCompatActivity {
    /**
     * Folder kinds offered by Add, in this order. Only those that exist as directories on the
     * device reach the dialog.
     */
    private static final String[] FOLDERS = {Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOCUMENTS};
    private ArrayAdapter<String> adapter;
    /**
     * The saved paths in row order. The delete handler removes by row position, so this list must
     * always be replaced together with the adapter contents, as reload does.
     */
    private List<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_window_setting);
        setTitle(R.string.default_window_title);
        ListView list = findViewById(R.id.listview);
        list.setEmptyView(findViewById(R.id.empty));
        adapter = new ArrayAdapter<String>(this, R.layout.default_window_item, R.id.name) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.delete).setOnClickListener(v -> {
                    // The position is that of the row when it was bound. The reload right after
                    // refills the adapter, so the remaining rows bind again with their new
                    // positions.
                    paths.remove(position);
                    AppSettings.getInstance().setWindowPaths(paths);
                    reload();
                });
                return row;
            }
        };
        list.setAdapter(adapter);
        findViewById(R.id.add).setOnClickListener(v -> {
            // Kind name to absolute path, in the order of FOLDERS. For example, when the Movies
            // directory is missing, the dialog is offered the other five.
            Map<String, String> folders = new LinkedHashMap<>();
            for (String name : FOLDERS) {
                File dir = Environment.getExternalStoragePublicDirectory(name);
                if (dir.isDirectory())
                    folders.put(name, dir.getAbsolutePath());
            }
            WindowAddDialog dialog = new WindowAddDialog(this, folders, null);
            // Reloads on every dismiss, so whatever the dialog saved shows up, and nothing changes
            // when it was closed without adding.
            dialog.setOnDismissListener(d -> reload());
            dialog.show();
        });
        reload();
    }

    /**
     * Re-reads the saved paths and rebuilds the rows from them. The empty view gets its text here,
     * so it shows only once there is a list to be empty.
     */
    private void reload() {
        paths = AppSettings.getInstance().getWindowPaths();
        adapter.clear();
        adapter.addAll(paths);
        ((TextView) findViewById(R.id.empty)).setText(R.string.default_window_empty);
    }
}

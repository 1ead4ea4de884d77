package com.ez.explorer.ui.autobackup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ez.explorer.pop.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.promo.AutoBackupDb;
import app.promo.BackupFolder;

/**
 * Picks the folders one backup type copies (source 2 folders, 3 pictures, 4 videos, 5 music):
 * the storage's folders with a checkbox each; Back saves the choice and returns its count.
 */
public class AutoBackupFolderChooseActivity extends Activity {
    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private int mediaType;

    public static void start(Fragment fragment, int sourceType, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AutoBackupFolderChooseActivity.class);
        intent.putExtra("source_type", sourceType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int source = getIntent().getIntExtra("source_type", 2);
        mediaType = source == 2 ? 4 : source - 2;
        File[] dirs = new File(AppSettings.getInstance().getStoragePath()).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File d : dirs) {
                paths.add(d.getAbsolutePath());
            }
        }
        Collections.sort(paths);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (BackupFolder f : AutoBackupDb.getInstance(this).getFolders(mediaType)) {
            int i = paths.indexOf(f.path);
            if (i >= 0) {
                listView.setItemChecked(i, true);
            }
        }
        setContentView(listView);
    }

    @Override
    public void onBackPressed() {
        AutoBackupDb db = AutoBackupDb.getInstance(this);
        List<BackupFolder> added = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            BackupFolder f = new BackupFolder();
            f.path = paths.get(i);
            f.type = mediaType;
            if (listView.isItemChecked(i)) {
                added.add(f);
            } else {
                db.removeFolder(f);
            }
        }
        db.addFolders(added);
        setResult(RESULT_OK, new Intent().putExtra("extra_folder_count", db.getFolders(mediaType).size()));
        super.onBackPressed();
    }
}

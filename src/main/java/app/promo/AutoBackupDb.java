/*
 * Stores backup folder paths per auto-backup type in one SQLite table, through one shared helper
 * built on the application context. Each pair of path and type is unique, so adding a folder that
 * is already present changes nothing. query, insert and delete only call getFolders, addFolders
 * and removeFolder.
 */
package app.promo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The folders chosen for each auto-backup type. */
public class AutoBackupDb extends SQLiteOpenHelper {

    private static AutoBackupDb instance;

    private AutoBackupDb(Context context) {
        super(context, "auto_backup.db", null, 1);
    }

    public static synchronized AutoBackupDb getInstance(Context context) {
        if (instance == null) {
            instance = new AutoBackupDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique pair is what lets addFolders' CONFLICT_IGNORE skip duplicates instead of
        // failing.
        db.execSQL("CREATE TABLE folders (path TEXT NOT NULL, type INTEGER NOT NULL, UNIQUE(path, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<BackupFolder> getFolders(int type) {
        ArrayList<BackupFolder> list = new ArrayList<>();
        // Ordered by rowid, so folders come back in the order they were first added; a type with
        // no rows gives an empty list.
        try (Cursor c = getReadableDatabase().query("folders", new String[]{"path"}, "type=?",
                new String[]{String.valueOf(type)}, null, null, "rowid")) {
            while (c.moveToNext()) {
                BackupFolder f = new BackupFolder();
                f.path = c.getString(0);
                f.type = type;
                list.add(f);
            }
        }
        return list;
    }

    public ArrayList<BackupFolder> query(int type) {
        return getFolders(type);
    }

    public void addFolders(List<BackupFolder> folders) {
        SQLiteDatabase db = getWritableDatabase();
        // No transaction wraps the loop, so each row is written as it comes, and an empty list
        // writes nothing.
        for (BackupFolder f : folders) {
            ContentValues v = new ContentValues();
            v.put("path", f.path);
            v.put("type", f.type);
            db.insertWithOnConflict("folders", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void insert(List<BackupFolder> folders) {
        addFolders(folders);
    }

    public boolean removeFolder(BackupFolder f) {
        // True only when a matching row was deleted.
        return getWritableDatabase().delete("folders", "path=? AND type=?",
                new String[]{f.path, String.valueOf(f.type)}) > 0;
    }

    public void delete(BackupFolder f) {
        removeFolder(f);
    }
}

/*
 * Keeps one SQLite row per archive path, recording where it was extracted and a status integer,
 * and reads that row back as an ArchiveDao.ArchiveEntry.
 */
package app.promo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ez.explorer.pop.FileExplorerApplication;

/** The archives database: where each archive was last extracted (archive_lists). */
public class ArchiveDbHelper extends SQLiteOpenHelper {
    private static ArchiveDbHelper instance;

    private ArchiveDbHelper(Context context) {
        super(context, "archives.db", null, 1);
    }

    /**
     * One shared helper is built on the application object, so every caller uses the same
     * database.
     */
    public static synchronized ArchiveDbHelper getInstance() {
        if (instance == null) {
            instance = new ArchiveDbHelper(FileExplorerApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // archive_path is unique, so queryArchive finds at most one row.
        db.execSQL("create table archive_lists (archive_path text unique, unzip_path text, zip_status integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public ArchiveDao.ArchiveEntry queryArchive(String archivePath) {
        try (Cursor c = getReadableDatabase().rawQuery("select rowid, unzip_path, zip_status from archive_lists where archive_path = ?",
                new String[]{archivePath})) {
            // A path with no row gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            ArchiveDao.ArchiveEntry entry = new ArchiveDao.ArchiveEntry();
            entry.rowId = c.getLong(0);
            entry.archivePath = archivePath;
            entry.unzipPath = c.getString(1);
            // Only status 1 counts as zipped; any other value reads as false.
            entry.zipped = c.getInt(2) == 1;
            return entry;
        }
    }
}

package app.promo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * Stores each lock card's locked state (table "lock": lockname, locked); opened and closed per use.
 */
public class LockDatabase extends SQLiteOpenHelper {
    private static LockDatabase sInstance;
    private SQLiteDatabase db;
    private int openCount;

    private LockDatabase() {
        super(FileExplorerApplication.getInstance(), "lock.db", null, 1);
    }

    public static synchronized LockDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new LockDatabase();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lock (lockname TEXT PRIMARY KEY, locked INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount++ == 0) {
            db = getWritableDatabase();
        }
        return db;
    }

    public synchronized Cursor query(String table, String[] columns, String where) {
        return db.query(table, columns, where, null, null, null, null);
    }

    public synchronized void saveLock(CardItem item) {
        ContentValues values = new ContentValues();
        values.put("lockname", item.getLockName());
        values.put("locked", item.isLocked() ? 1 : 0);
        db.insertWithOnConflict("lock", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            db.close();
            db = null;
        }
    }
}

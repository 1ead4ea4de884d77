/*
 * Keeps one shared SQLite helper whose database holds a directory table of folders, a file table
 * and a joined view for each entry of KINDS, and a latestOpen table. Callers bracket their use
 * with open or acquire and close, and a counter closes the underlying database only when the last
 * user leaves. Reads either return a Cursor or stream rows through a CursorCallback and return the
 * row count. Writes find a file row by its _id when it has one, otherwise by name plus folder id,
 * and folderId turns a folder path into its directory row id through CacheRegistry first, then the
 * table, adding the row on request.
 */
package app.promo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ez.explorer.pop.FileExplorerApplication;

import java.util.Collection;
import java.util.List;

/**
 * The file index database: the folders seen (directory) and the files of each kind (image, audio,
 * video, text, apk, zip, encrypt, generic), each kind also as a view with its folder's path; and the
 * recently opened files (latestOpen). Users open and close it in pairs; the last close closes it.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Each kind names both a table and, with "view" appended, a view, for example "image" and
     * "imageview"; the schema is built only in onCreate, so changing this list affects only newly
     * created databases.
     */
    private static final String[] KINDS = {"image", "audio", "video", "text", "apk", "zip", "encrypt", "generic"};
    private static DbHelper instance;
    /**
     * Number of open or acquire calls not yet matched by close.
     */
    private int users;

    /**
     * The read loop calls onCursor before the first row, onRow once per row, then onEnd and onDone
     * after the last row; only onRow must be written. The cursor is closed right after onDone, so
     * callbacks must not keep it.
     */
    public abstract static class CursorCallback {
        public void onCursor(Cursor cursor) {
        }

        public abstract void onRow(Cursor cursor);

        public void onEnd(Cursor cursor) {
        }

        public void onDone(Cursor cursor) {
        }
    }

    private DbHelper() {
        super(FileExplorerApplication.getAppContext(), "file_index.db", null, 1);
    }

    /**
     * Creates the single instance lazily; synchronized so two threads cannot each build one.
     */
    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table directory (_id integer primary key, pid integer, path text, lastmodified integer)");
        for (String kind : KINDS) {
            // pid holds the _id of the file's folder row in directory.
            db.execSQL("create table " + kind + " (_id integer primary key, pid integer, name text, filetype integer,"
                    + " size integer, lastmodified integer)");
            // An inner join, so a file row whose pid has no directory row does not appear in the
            // view.
            db.execSQL("create view " + kind + "view as select d.path as path, f.name as name, f.filetype as filetype,"
                    + " f.size as size, f.lastmodified as lastmodified, f.pid as pid from " + kind
                    + " f join directory d on f.pid = d._id");
        }
        db.execSQL("create table latestOpen (_id integer primary key, path text, timestamp integer, category integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        users++;
    }

    public void acquire() {
        open();
    }

    public synchronized void close() {
        // Decrements only while positive, so extra closes cannot drive the count negative, and the
        // database closes only on the step from 1 to 0; for example open, open, close leaves 1 and
        // the database open. A later getReadableDatabase or getWritableDatabase call reopens it.
        if (users > 0 && --users == 0) {
            super.close();
        }
    }

    /** The condition on a view's folder path for the files under a folder (the path as a parameter-free literal). */
    public static String buildPathWhere(String path) {
        // The trailing slash keeps "/a/b" from also matching "/a/bc".
        String dir = path.endsWith("/") ? path : path + "/";
        // Escapes % and _ so they match literally, then appends the % wildcard, which also matches
        // deeper folders; sqlEscapeString doubles single quotes and adds the outer quotes. For
        // example "/sd/my_pics" becomes 'sd/my\_pics/%' with a leading slash, under escape '\'.
        return "path like " + DatabaseUtils.sqlEscapeString(dir.replace("%", "\\%").replace("_", "\\_") + "%") + " escape '\\'";
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, null, null, null, orderBy);
    }

    public int query(CursorCallback callback, String table, String[] columns, String selection, String orderBy) {
        return query(callback, table, columns, selection, null, orderBy, null);
    }

    /** Runs the query and gives each row to the callback; returns the number of rows. */
    public int query(CursorCallback callback, String table, String[] columns, String selection, String groupBy,
                     String orderBy, String limit) {
        // No selection arguments are passed, so values must already be inlined in the selection,
        // as buildPathWhere does.
        return read(callback, getReadableDatabase().query(table, columns, selection, null, groupBy, null, orderBy, limit));
    }

    public int rawQuery(CursorCallback callback, String sql, String[] args) {
        return read(callback, getReadableDatabase().rawQuery(sql, args));
    }

    /**
     * The finally closes the cursor even when a callback throws; rows counts only rows whose onRow
     * returned normally.
     */
    private static int read(CursorCallback callback, Cursor cursor) {
        int rows = 0;
        try {
            callback.onCursor(cursor);
            while (cursor.moveToNext()) {
                callback.onRow(cursor);
                rows++;
            }
            callback.onEnd(cursor);
            callback.onDone(cursor);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public long save(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public void deleteIds(String table, List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // Each delete runs without a transaction, so each one commits on its own.
        for (Long id : ids) {
            db.delete(table, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    public void delete(String table, Collection<FileItem> files) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction, so either all of these deletions commit together or, if an exception is
        // thrown, none do.
        db.beginTransaction();
        try {
            for (FileItem f : files) {
                db.delete(table, where(f), whereArgs(f));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds the files' rows, each under its folder's row (added when new). */
    public void insert(String table, Collection<FileItem> files) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (FileItem f : files) {
                ContentValues v = values(f);
                // Passes add as true, so a folder row is created when missing, inside the same
                // transaction as the file rows.
                v.put("pid", folderId(f.getPath(), true));
                v.put("name", f.getName());
                db.insert(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateAll(String table, List<FileItem> files) {
        SQLiteDatabase db = getWritableDatabase();
        for (FileItem f : files) {
            // Only filetype, size and lastmodified change; name and pid stay as stored.
            db.update(table, values(f), where(f), whereArgs(f));
        }
    }

    private static ContentValues values(FileItem f) {
        ContentValues v = new ContentValues();
        v.put("filetype", f.getFileType());
        v.put("size", f.getSize());
        v.put("lastmodified", f.lastModified);
        return v;
    }

    private String where(FileItem f) {
        // A positive id picks the row directly; otherwise the row is matched by file name within
        // its folder.
        return f.getId() > 0 ? "_id=?" : "name=? and pid=?";
    }

    private String[] whereArgs(FileItem f) {
        if (f.getId() > 0) {
            return new String[]{String.valueOf(f.getId())};
        }
        Long pid = folderId(f.getPath(), false);
        // A folder that was never indexed yields -1, which no auto-assigned rowid takes, so the
        // condition matches no row.
        return new String[]{f.getName(), String.valueOf(pid == null ? -1 : pid)};
    }

    /** The directory row of a folder ("/a/b/"), added when missing; CacheRegistry keeps the ids. */
    Long folderId(String file, boolean add) {
        SQLiteDatabase db = getWritableDatabase();
        String dir = CacheRegistry.folderOf(file);
        // The cache is checked first so a known folder needs no query.
        Long id = CacheRegistry.getInstance().lookup(dir);
        if (id == null) {
            Cursor c = db.query("directory", new String[]{"_id"}, "path=?", new String[]{dir}, null, null, null);
            try {
                id = c.moveToFirst() ? c.getLong(0) : null;
            } finally {
                c.close();
            }
            if (id == null) {
                if (!add) {
                    return null;
                }
                ContentValues v = new ContentValues();
                v.put("path", dir);
                // File.lastModified gives 0 when the folder does not exist on disk.
                v.put("lastmodified", new java.io.File(dir).lastModified());
                id = db.insert("directory", null, v);
            }
            // Both found and newly inserted ids are cached, so the next lookup for this folder
            // skips the database.
            CacheRegistry.getInstance().register(dir, id);
        }
        return id;
    }
}

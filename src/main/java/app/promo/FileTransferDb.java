/*
 * Keeps a history of file transfer records in one SQLite table and reads it back in several
 * shapes. Each public method gets the database from the helper, runs one statement or query, and
 * closes the database in a finally block, so no connection is held between calls. All of them are
 * synchronized on the helper instance, so one method cannot close the database while another
 * method on the same instance is still using it. Reads come back in three shapes: lists grouped by
 * times flag, one list filtered by type with a single row per path, or a count per type. Failures
 * are printed and yield false, a partial result or an empty one.
 */
package app.promo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ez.explorer.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileTransferDb extends SQLiteOpenHelper {
    public FileTransferDb() {
        // Version 2 is the schema that includes file_display_name. Raising this number triggers
        // onUpgrade on existing databases, so any later schema change needs a matching branch
        // there.
        super(FileExplorerApplication.getAppContext(), "fileTransfer.db", (SQLiteDatabase.CursorFactory) null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No column other than the AUTOINCREMENT _id carries a unique constraint, so rows can only
        // conflict on _id.
        database.execSQL("CREATE TABLE IF NOT EXISTS file_transfer_lists (_id INTEGER PRIMARY KEY AUTOINCREMENT,file_path TEXT NOT NULL,file_type INTEGER NOT NULL,transfer_user_name TEXT NOT NULL,file_transfer_time LONG NOT NULL,transfer_flag INTEGER DEFAULT 0,times_flag TEXT NOT NULL,file_display_name TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled. Any other pair of versions leaves the table
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            database.execSQL("ALTER TABLE file_transfer_lists ADD COLUMN file_display_name TEXT;");
        }
    }

    /**
     * The values never include _id, and no other column is unique, so replace always adds a new
     * row rather than overwriting one. Two calls with the same path and time leave two rows.
     */
    public synchronized boolean insertRecord(TransferRecord transferRecord) {
        SQLiteDatabase writableDatabase;
        writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_path", transferRecord.filePath);
        contentValues.put("file_type", transferRecord.fileType);
        contentValues.put("transfer_user_name", transferRecord.userName);
        contentValues.put("file_transfer_time", Long.valueOf(transferRecord.transferTime));
        contentValues.put("transfer_flag", transferRecord.transferFlag);
        contentValues.put("times_flag", transferRecord.timesFlag);
        contentValues.put("file_display_name", transferRecord.displayName);
        boolean success = false;
        try {
            writableDatabase.beginTransaction();
            // replace returns the new row id, or -1 when it fails. Only a non-negative id marks
            // the transaction successful and makes the method return true.
            if (writableDatabase.replace("file_transfer_lists", null, contentValues) >= 0) {
                writableDatabase.setTransactionSuccessful();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful ran and otherwise rolls
                // back. close follows, so the connection is released either way.
                writableDatabase.endTransaction();
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    public synchronized void clearAll() {
        SQLiteDatabase writableDatabase;
        writableDatabase = getWritableDatabase();
        try {
            // Deletes every row without a transaction. An error is only printed, and the caller
            // gets no result.
            writableDatabase.delete("file_transfer_lists", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteRecord(String filePath, long transferTime) {
        SQLiteDatabase writableDatabase;
        writableDatabase = getWritableDatabase();
        try {
            // Both path and transfer time must match, so other rows for the same path stay. The
            // time is bound as text, which SQLite converts to a number when comparing it against
            // this numeric column.
            writableDatabase.delete("file_transfer_lists", "file_path =  ? AND file_transfer_time = ?", new String[]{filePath, String.valueOf(transferTime)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns all records, newest first, grouped by their times flag. */
    public synchronized Map<String, List<TransferRecord>> getGroupedRecords() {
        Map<String, List<TransferRecord>> groupedRecords;
        // A LinkedHashMap keeps groups in the order their first row is read, and rows arrive
        // newest first. The group holding the newest record therefore comes first, and each list
        // is newest first too. Example: rows at times 30 (flag A), 20 (flag B) and 10 (flag A)
        // give A=[30,10] followed by B=[20].
        groupedRecords = new LinkedHashMap<>();
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = getWritableDatabase();

        try {
            // distinct applies over every column except _id, so rows identical in all selected
            // columns come back only once.
            cursor = writableDatabase.query(true, "file_transfer_lists", new String[]{"file_path", "file_type", "transfer_user_name", "file_transfer_time", "transfer_flag", "times_flag", "file_display_name"}, null, null, null, null, "file_transfer_time DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    String userName = cursor.getString(cursor.getColumnIndex("transfer_user_name"));
                    String timesFlag = cursor.getString(cursor.getColumnIndex("times_flag"));
                    int fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
                    int transferFlag = cursor.getInt(cursor.getColumnIndex("transfer_flag"));
                    long transferTime = cursor.getLong(cursor.getColumnIndex("file_transfer_time"));
                    String displayName = cursor.getString(cursor.getColumnIndex("file_display_name"));
                    TransferRecord transferRecord = new TransferRecord();
                    transferRecord.filePath = filePath;
                    transferRecord.userName = userName;
                    transferRecord.fileType = fileType;
                    transferRecord.transferFlag = transferFlag;
                    transferRecord.transferTime = transferTime;
                    transferRecord.timesFlag = timesFlag;
                    transferRecord.displayName = displayName;
                    List<TransferRecord> list = groupedRecords.get(timesFlag);
                    if (list == null) {
                        list = new ArrayList<>();
                        groupedRecords.put(timesFlag, list);
                    }
                    list.add(transferRecord);
                }
            }
        } catch (Exception e) {
            // An exception partway through the scan leaves the map holding the rows read so far,
            // and that partial map is returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return groupedRecords;
    }

    public synchronized List<TransferRecord> getRecordsByType(int fileType) {
        SQLiteDatabase writableDatabase;
        writableDatabase = getWritableDatabase();
        List<TransferRecord> records = new ArrayList<>();
        List<String> seenPaths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows of the requested type with transfer_flag 1 are read, ordered newest first.
            cursor = writableDatabase.query(true, "file_transfer_lists", new String[]{"file_path", "file_type", "transfer_user_name", "file_transfer_time", "transfer_flag", "times_flag", "file_display_name"}, "file_type=? and transfer_flag=?", new String[]{String.valueOf(fileType), String.valueOf(1)}, null, null, "file_transfer_time DESC", null);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                // only the newest record of each path is kept
                if (!seenPaths.contains(filePath)) {
                    // The first row seen for a path is kept because the query orders rows by
                    // descending transfer time.
                    seenPaths.add(filePath);
                    String userName = cursor.getString(cursor.getColumnIndex("transfer_user_name"));
                    String timesFlag = cursor.getString(cursor.getColumnIndex("times_flag"));
                    int recordType = cursor.getInt(cursor.getColumnIndex("file_type"));
                    int transferFlag = cursor.getInt(cursor.getColumnIndex("transfer_flag"));
                    long transferTime = cursor.getLong(cursor.getColumnIndex("file_transfer_time"));
                    String displayName = cursor.getString(cursor.getColumnIndex("file_display_name"));
                    TransferRecord transferRecord = new TransferRecord();
                    transferRecord.filePath = filePath;
                    transferRecord.userName = userName;
                    transferRecord.fileType = recordType;
                    transferRecord.transferFlag = transferFlag;
                    transferRecord.transferTime = transferTime;
                    transferRecord.timesFlag = timesFlag;
                    transferRecord.displayName = displayName;
                    records.add(transferRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        seenPaths.clear();
        return records;
    }

    /** Counts, per file type, the received records newer than the given time. */
    public synchronized Map<Integer, Integer> countNewRecords(Map<Integer, Long> map) {
        // Each entry maps a file type to a time. The result maps that same type to the number of
        // rows of that type with transfer_flag 1 and a strictly later transfer time.
        Map<Integer, Integer> counts = new HashMap<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            for (Map.Entry<Integer, Long> entry : map.entrySet()) {
                int intValue = entry.getKey().intValue();
                long longValue = entry.getValue().longValue();
                String[] columns = {"count(*)"};
                // Key and value are a primitive int and long, so the concatenated text holds only
                // digits and possibly a minus sign. Example: entry 2 -> 1500 gives "file_type=2
                // AND transfer_flag=1 AND file_transfer_time>1500".
                String selection = "file_type=" + intValue + " AND transfer_flag=1 AND file_transfer_time>" + longValue;
                // One cursor variable is reused across entries. The previous entry's cursor is
                // closed before the next query, and the last one is closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = writableDatabase.query(true, "file_transfer_lists", columns, selection, null, null, null, null, null);
                if (cursor == null) {
                    counts.put(Integer.valueOf(intValue), Integer.valueOf(0));
                } else {
                    // A count(*) query yields one row, so the actual number is read from column 0
                    // of that row. The zero branch only covers a cursor that returned no rows.
                    int count = cursor.getCount();
                    if (count == 0) {
                        counts.put(Integer.valueOf(intValue), Integer.valueOf(0));
                    } else {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                        counts.put(Integer.valueOf(intValue), Integer.valueOf(count));
                    }
                }
            }
        } catch (Exception e) {
            // If one query throws, the loop stops, and the map holds only the types counted before
            // that query.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                writableDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return counts;
    }
}

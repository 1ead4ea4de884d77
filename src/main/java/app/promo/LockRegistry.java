/*
 * Keeps the list of lockable premium features as CardItem entries and restores each entry's locked
 * flag from the "lock" table of LockDatabase. The singleton constructor registers three theme
 * locks and three tool locks. addItem reads the stored state before adding, so an item is kept
 * only when the database can be opened. findByName and isLocked scan the list by lock name, and
 * saveItem writes one item back.
 */
package app.promo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ez.explorer.statistics.StatisticsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LockRegistry {
    /**
     * A CopyOnWriteArrayList lets callers iterate the list returned by getItems while addItem
     * appends, without a ConcurrentModificationException.
     */
    private List<CardItem> items;
    private static LockRegistry sInstance = null;
    private final LockDatabase database;
    private String[] columns;

    public static synchronized LockRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new LockRegistry();
        }
        return sInstance;
    }

    private LockRegistry() {
        items = new CopyOnWriteArrayList<>();
        database = LockDatabase.getInstance();
        columns = new String[]{"locked"};
        // The premium features the app locks, with their page category.
        for (String theme : new String[]{"lock_theme", "lock_summer_theme", "lock_dawn_theme"}) {
            addItem(new CardItem(theme, "", "theme", true));
        }
        for (String tool : new String[]{"lock_nomedia", "lock_SMB2", "lock_realtimemonitor"}) {
            addItem(new CardItem(tool, "", "tools", true));
        }
    }

    public List<CardItem> getItems() {
        return items;
    }

    /**
     * A linear scan that returns the first item with a matching name, or null when none matches.
     */
    public CardItem findByName(String lockName) {
        for (CardItem item : items) {
            if (item.getLockName().equals(lockName)) {
                return item;
            }
        }
        return null;
    }

    public boolean isLocked(String lockID) {
        if (TextUtils.isEmpty(lockID)) {
            return false;
        }

        CardItem item = findByName(lockID);
        if (item != null) {
            // An item counts as locked only when locking is enabled for it and it is also
            // currently locked.
            return item.isLockEnabled() && item.isLocked();
        }
        return false;
    }

    public void addItem(CardItem baseItem) {
        baseItem = loadLockState(baseItem);
        if (baseItem != null) {
            items.add(baseItem);
        }
    }

    private CardItem loadLockState(CardItem item) {
        String lockName = item.getLockName();

        SQLiteDatabase db = null;
        try {
            db = database.openDatabase();
        } catch (Exception e) {
            StatisticsManager.getInstance().reportException("lockdb", e);
            return null;
        }
        if (db == null) {
            return null;
        }

        String where = "lockname = \"" + lockName + "\"";
        Cursor cursor = database.query("lock", columns, where);
        // If several rows match, each one is applied and the last row's value wins. With no row,
        // the item keeps the locked state it was created with.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    int locked = cursor.getInt(cursor.getColumnIndex("locked"));
                    item.setLocked(locked == 1, false);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // The cursor and the database are closed for every item, so each addItem opens its own
        // connection.
        database.close();

        return item;
    }

    public void saveItem(CardItem item) {
        SQLiteDatabase db = database.openDatabase();
        if (db == null) {
            return;
        }

        database.saveLock(item);
        database.close();
    }
}

/*
 * Seeds a directory table and per-kind file tables through DbHelper, then checks the counts and
 * byte totals StatisticsReader derives from them: per type across all rows, per type under one
 * folder, per media root, and for a type with no rows.
 */
package app.promo;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReaderTest {
    private static void dir(long id, String path) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("path", path);
        DbHelper.getInstance().save("directory", v);
    }

    private static void file(String kind, long pid, String name, long size) {
        ContentValues v = new ContentValues();
        v.put("pid", pid);
        v.put("name", name);
        v.put("size", size);
        DbHelper.getInstance().save(kind, v);
    }

    @Test
    public void categoryTotalsCountTheIndexedFilesUnderAFolder() {
        dir(1, "/sdcard/DCIM/");
        // DCIM_old shares the DCIM prefix, so the folder query below must not count its 7-byte
        // file.
        dir(2, "/sdcard/DCIM_old/");
        dir(3, "/sdcard/Music/");
        file("image", 1, "a.jpg", 100);
        file("image", 1, "b.jpg", 50);
        file("image", 2, "c.jpg", 7);
        file("audio", 3, "s.mp3", 1000);

        StatisticsReader reader = new StatisticsReader();
        Pair<Integer, Long> all = reader.queryByTypeAll(1);
        assertEquals(3, (int) all.first);
        // 100 + 50 + 7 from the three image rows, whatever folder they sit in.
        assertEquals(157L, (long) all.second);
        Pair<Integer, Long> dcim = reader.queryByType(1, DbHelper.buildPathWhere("/sdcard/DCIM"));
        assertEquals(2, (int) dcim.first);
        assertEquals(150L, (long) dcim.second);
        assertEquals(1000L, (long) reader.getAllMediaStatistics(null).get("music://").second);
        // An unknown type gives a zero count, not a failure.
        assertEquals(0, (int) reader.queryByType(42, null).first);
        reader.close();
    }
}

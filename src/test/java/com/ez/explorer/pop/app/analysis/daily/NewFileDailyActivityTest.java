package com.ez.explorer.pop.app.analysis.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.daily.view.DailyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class NewFileDailyActivityTest {
    private static void write(File f, int size, long time) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        f.setLastModified(time);
    }

    @Test
    public void reportListsTodaysFoldersAndATapSelectsOne() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        long now = System.currentTimeMillis();
        write(new File(storage, "Download/a.bin"), 3000, now);
        write(new File(storage, "DCIM/Camera/b.jpg"), 1000, now);
        write(new File(storage, "Music/old.mp3"), 5000, now - 3 * 24 * 3600 * 1000L);

        NewFileDailyActivity activity = Robolectric.buildActivity(NewFileDailyActivity.class).setup().get();
        View loading = activity.findViewById(R.id.daily_loading_pb);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());

        DailyListView list = activity.findViewById(R.id.daily_app_list_view);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Download", ((TextView) first.findViewById(R.id.daily_item_name_tv)).getText().toString());
        assertEquals("DCIM", ((TextView) second.findViewById(R.id.daily_item_name_tv)).getText().toString());
        String des = ((TextView) activity.findViewById(R.id.daily_des_tv)).getText().toString();
        assertTrue(des, des.contains("of new files today"));

        assertTrue(first.isSelected());
        second.performClick();
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
    }
}

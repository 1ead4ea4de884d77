package com.ez.explorer.pop.app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAtRandomAndIndexesLines() throws Exception {
        File f = tmp.newFile("a.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("one\r\ntwo\r\nthree".getBytes());
        }
        for (DataSource source : new DataSource[]{new FileDataSource(f, null), new LocalDataSource(f)}) {
            byte[] buf = new byte[3];
            source.seek(5);
            assertEquals(3, source.read(buf, 0, 3));
            assertEquals("two", new String(buf));
            assertEquals(8, source.position());
            assertEquals(15, source.length());
            source.close();
        }
        assertEquals(0, LineEndingPicker.detectLineEnding("one\r\ntwo".toCharArray()));
        assertEquals(2, LineEndingPicker.detectLineEnding("one\rtwo\n".toCharArray()));
        assertEquals(1, LineEndingPicker.detectLineEnding("one".toCharArray()));

        SeekIndex index = new SeekIndex();
        index.add(1, 0);
        index.add(500, 20000);
        index.add(600, 25000);
        assertEquals(20000, index.findByLine(550).offset);
        assertEquals(1, index.findByOffset(19999).line);
        index.truncateAfter(100);
        assertEquals(0, index.findByLine(550).offset);
        assertNull(index.findByLine(0));
    }

    @Test
    public void lineEndingDialogReportsTheChoiceOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] chosen = {-1};
        new LineEndingPicker(activity, 1, index -> chosen[0] = index).showDialog();
        Dialog dialog = Dialogs.latest();
        Dialogs.first(dialog, ListView.class).performItemClick(null, 2, 0);
        assertEquals(-1, chosen[0]);
        Dialogs.click(dialog, activity.getString(com.explorer.file.manager.cleanersuper.R.string.confirm_ok));
        assertEquals(2, chosen[0]);
    }
}

/*
 * Exercises the app's file content provider through the ContentResolver. FileUriUtils turns a
 * temporary file into a content URI whose path is the file's absolute path. Query, openInputStream
 * and delete on that URI must then report, read and remove the real file.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ez.explorer.util.FileUriUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileContentProviderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void otherAppsQueryOpenAndDeleteASharedFile() throws Exception {
        File file = tmp.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = FileUriUtils.getUriForFile(RuntimeEnvironment.getApplication(), file);
        assertEquals("content://com.ez.fileu" + file.getAbsolutePath(), uri.toString());

        try (Cursor c = cr.query(uri, new String[]{"_display_name", "_size"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("notes.txt", c.getString(0));
            // "hello" is 5 bytes, so the _size column must be 5 and the display name is the bare
            // file name.
            assertEquals(5, c.getLong(1));
        }
        try (InputStream in = cr.openInputStream(uri)) {
            byte[] buf = new byte[16];
            // The string is bounded by the count that read returns; a 16-byte buffer takes all 5
            // bytes in one read here.
            assertEquals("hello", new String(buf, 0, in.read(buf)));
        }
        // delete reports 1 row and must also remove the file from disk.
        assertEquals(1, cr.delete(uri, null, null));
        assertFalse(file.exists());
    }
}

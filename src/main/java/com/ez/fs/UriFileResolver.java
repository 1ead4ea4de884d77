package com.ez.fs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.ez.explorer.pop.FileExplorerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a content Uri: its _data path when the provider gives a readable one, else a copy
 * of the stream in the cache folder under the provider's display name; null when it can't be read.
 */
public class UriFileResolver {
    public static FileEntry4 resolve(ContentResolver cr, Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int data = c.getColumnIndex("_data");
                if (data >= 0 && c.getString(data) != null && new File(c.getString(data)).canRead()) {
                    return FileSystem.getEntry(c.getString(data));
                }
                int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && c.getString(display) != null) {
                    name = c.getString(display);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dir = new File(FileExplorerApplication.getAppContext().getCacheDir(), "shared");
        File copy = new File(dir, new File(name == null ? "file" : name).getName());
        dir.mkdirs();
        try (InputStream in = cr.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            copy.delete();
            return null;
        }
        return FileSystem.getEntry(copy.getAbsolutePath());
    }
}

/*
 * Lists media files through the system media store. A subclass sets the content URI and column
 * names, and supplies the selection and a factory for entries. listFiles queries those columns,
 * skips rows whose file is no longer on disk, wraps each remaining file with createFile and
 * applies the caller's filter.
 */
package com.ez.fs.impl.media;

import android.database.Cursor;
import android.net.Uri;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The media files that the system's media store knows, from one of its tables. */
public abstract class MediaStoreProvider implements FileSource {
    /**
     * A subclass must set contentUri, dataColumn and bucketColumn before listFiles runs, because
     * the query reads them.
     */
    protected Uri contentUri;
    protected String dataColumn;
    protected String bucketColumn;

    protected abstract FileEntry4 createFile(File file);

    protected abstract String getSelection();

    @Override
    public List<FileEntry4> listFiles(FileEntry4 entry, FileFilter2 filter, TypedMap params) {
        List<FileEntry4> result = new ArrayList<>();
        Cursor cursor = FileExplorerApplication.getAppContext().getContentResolver()
                .query(contentUri, new String[]{dataColumn, bucketColumn}, getSelection(), null, null);
        // The content resolver can return a null cursor, and then the result is an empty list.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // Media store rows can point at files that were deleted, so only paths that still
                // exist are kept.
                if (file.exists()) {
                    FileEntry4 media = createFile(file);
                    // A null filter accepts every file.
                    if (filter == null || filter.accept(media)) {
                        result.add(media);
                    }
                }
            }
        } finally {
            // Closing in finally frees the cursor even when createFile or the filter throws.
            cursor.close();
        }
        return result;
    }
}

/*
 * Records, looks up and deletes where an archive was extracted, stored in the archive_lists table
 * and keyed by the archive's path. Each method returns early on an empty path and runs every path
 * through PathUtils.normalizePath before it reaches SQL, so writes and lookups use the same
 * spelling of a path. Every exception is caught and printed, so callers get null or nothing rather
 * than a crash.
 */
package app.promo;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.ez.explorer.util.PathUtils;

public class ArchiveDao {

    /**
     * Plain holder for one archive_lists row as returned by findByPath.
     */
    public static class ArchiveEntry {
        public String archivePath;
        public String unzipPath;
        public boolean zipped;
        public long rowId;
    }

    /**
     * 从数据库中查询某个压缩包之前解压到哪
     */
    public static ArchiveEntry findByPath(String archive) {
        if (TextUtils.isEmpty(archive)) {
            return null;
        }
        try {
            String normalArchive = PathUtils.normalizePath(archive);
            // Null comes back both when no row matches and when the lookup throws, so callers
            // cannot tell the two cases apart.
            return ArchiveDbHelper.getInstance().queryArchive(normalArchive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void save(String archive, String unzip, boolean compressed) {
        if (TextUtils.isEmpty(archive)
                || TextUtils.isEmpty(unzip)) {
            return;
        }
        try {
            String normalArchive = PathUtils.normalizePath(archive);
            String normalUnzip = PathUtils.normalizePath(unzip);
            // sqlEscapeString wraps each path in single quotes and doubles any quote inside it, so
            // a'b.zip becomes 'a''b.zip'. REPLACE INTO overwrites an existing row only when the
            // new values clash with a unique key of archive_lists. zip_status is stored as 1 or 0.
            ArchiveDbHelper.getInstance().execSql("replace into archive_lists (" +
                    "archive_path,unzip_path,zip_status" +
                    ") values (" +
                    DatabaseUtils.sqlEscapeString(normalArchive) + "," +
                    DatabaseUtils.sqlEscapeString(normalUnzip) + "," +
                    (compressed ? 1 : 0) +
                    " );");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteByPath(String archive) {
        if (TextUtils.isEmpty(archive)) {
            return;
        }
        try {
            String normalArchive = PathUtils.normalizePath(archive);
            // The path is normalized here too, so a caller may pass any spelling that PathUtils
            // reduces to the stored one.
            ArchiveDbHelper.getInstance().execSql("delete from archive_lists where " +
                    "archive_path = " +
                    DatabaseUtils.sqlEscapeString(normalArchive) +
                    ";");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Serves local files through a content provider with a fixed authority string, and offers static
 * helpers that turn files and paths into URIs for it and back again. The helpers split by API
 * level: on 24 and later they build content URIs that carry the file path, and earlier they return
 * plain file URIs. delete, openFile and query all map the URI back to a path with toFilePath, so
 * only URIs with this authority reach the file system. Other URIs get zero, a
 * FileNotFoundException or an empty cursor. Inserts and updates are refused.
 */
package com.ez.explorer.pop.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.ez.explorer.util.AudioUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class FileContentProvider extends ContentProvider {

   // Maps a mode string ("r", "w", "rw", ...) to ParcelFileDescriptor mode flags.
   private static int parseModeFlags(String mode) {
      // Only six strings are accepted, and "w" and "wt" share one value. Any other string, null
      // included, falls through to the IllegalArgumentException.
      int flags;
      if("r".equals(mode)) {
         flags = 268435456;
      } else if(!"w".equals(mode) && !"wt".equals(mode)) {
         if("wa".equals(mode)) {
            flags = 704643072;
         } else if("rw".equals(mode)) {
            flags = 939524096;
         } else {
            if(!"rwt".equals(mode)) {
               throw new IllegalArgumentException("Invalid mode: " + mode);
            }

            flags = 1006632960;
         }
      } else {
         flags = 738197504;
      }

      return flags;
   }

   /**
    * On API 24 and later this returns a content URI for this provider, built from the file's URI.
    * Earlier versions get a plain file URI.
    */
   public static Uri buildContentUri(File file) {
      return Build.VERSION.SDK_INT >= 24?buildFileContentUri(file):Uri.fromFile(file);
   }

   public static Uri buildContentUri(String path) {
      try {
         Uri fileUri = Uri.fromFile(new File(path));
         // Drops the "file://" prefix and puts the provider's authority in its place.
         String contentUri = "content://com.ez.fileu" + fileUri.toString().substring(7);
         return Uri.parse(contentUri);
      } catch (Exception e) {
         // The fallback joins the raw path to the authority and adds a slash when the path is
         // relative, so a.txt becomes the authority followed by /a.txt.
         if(path.startsWith("/")) {
            path = "content://com.ez.fileu" + path;
         } else {
            path = "content://com.ez.fileu/" + path;
         }

         return Uri.parse(path);
      }
   }

   private static Uri buildFileContentUri(File file) {
      try {
         // Keeps the file URI's path and replaces its scheme and authority.
         Uri fileUri = Uri.fromFile(file);
         Uri.Builder builder = fileUri.buildUpon();
         Uri.Builder withAuthority = builder.authority("com.ez.fileu");
         Uri.Builder withScheme = withAuthority.scheme("content");
         Uri result = withScheme.build();
         return result;
      } catch (Exception e) {
         // The fallback is the bare absolute path parsed as a URI. It has no authority, so
         // isLocalUri rejects it.
         return Uri.parse(file.getAbsolutePath());
      }
   }

   public static boolean isLocalUri(Uri uri) {
      // Null counts as not local. Any other URI is local only when its authority equals the
      // provider's.
      if(uri == null) {
         return false;
      }

      return "com.ez.fileu".equals(uri.getAuthority());
   }

   public static File toFile(Uri uri) {
      File file;
      // Returns null for foreign URIs and for local ones with an empty path. The path is the
      // decoded form that getPath returns.
      if(!isLocalUri(uri)) {
         file = null;
      } else {
         String path = uri.getPath();
         if(TextUtils.isEmpty(path)) {
            file = null;
         } else {
            file = new File(path);
         }
      }

      return file;
   }

   public static String toFilePath(Uri uri) {
      return !isLocalUri(uri)?null:uri.getPath();
   }

   public static Uri pathToUri(String path) {
      // Uses the same API-level split as buildContentUri(File), but builds the content URI from
      // the string path.
      return Build.VERSION.SDK_INT >= 24?buildContentUri(path):Uri.fromFile(new File(path));
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      // The selection arguments are ignored.
      String path = toFilePath(uri);
      if(path == null) {
         return 0;
      }

      // Reports 1 only when File.delete succeeds, which for a directory requires it to be empty.
      return new File(path).delete() ? 1 : 0;
   }

   @Override
   public String getType(Uri uri) {
      return AudioUtils.getMimeType(toFilePath(uri));
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      throw new UnsupportedOperationException("No external inserts");
   }

   @Override
   public boolean onCreate() {
      // No setup is needed, and returning true reports the provider as loaded.
      return true;
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) {
      try {
         String path = toFilePath(uri);
         if(path == null) {
            // Foreign URIs raise FileNotFoundException, the checked exception that ContentProvider
            // callers expect for a missing file.
            throw new FileNotFoundException("Failed to find uri: " + uri.toString());
         }

         // An unknown mode string makes parseModeFlags throw IllegalArgumentException here, and
         // that also passes through the catch.
         return ParcelFileDescriptor.open(new File(path), parseModeFlags(mode));
      } catch (Throwable thrown) {
         // Any throwable, checked or not, is rethrown unchanged. The throw keyword only satisfies
         // the compiler, because rethrowUnchecked never returns.
         throw rethrowUnchecked(thrown);
      }
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      String path = toFilePath(uri);
      String[] columns = projection;
      // A null or empty projection is replaced by all five supported columns.
      if(projection == null || projection.length == 0) {
         columns = new String[]{"_data", "mime_type", "_display_name", "_size", "date_modified"};
      }

      MatrixCursor cursor = new MatrixCursor(columns);
      // Foreign URIs yield an empty cursor that still has the requested columns.
      if(path == null) {
         return cursor;
      }

      File file = new File(path);
      // Missing files and directories also leave the cursor empty. Otherwise exactly one row is
      // built.
      if(file.exists() && !file.isDirectory()) {
         // For /sdcard/song.mp3 the last separator is at index 7, so nameStart is 8 and the
         // display name is song.mp3. A path that ends in the separator makes nameStart equal its
         // length, and that throws.
         int nameStart = path.lastIndexOf(File.separatorChar) + 1;
         if(nameStart >= path.length()) {
            throw new RuntimeException("No file name specified: " + path);
         }

         MatrixCursor.RowBuilder row = cursor.newRow();
         int count = columns.length;
         int index = 0;

         // Values are added in projection order, because RowBuilder.add fills the columns left to
         // right.
         while(index < count) {
            String column = columns[index];
            if(column.equals("_data")) {
               row.add(path);
            } else if(column.equals("mime_type")) {
               row.add(AudioUtils.getMimeType(path));
            } else if(column.equals("_display_name")) {
               String displayName;
               if(nameStart > 0) {
                  displayName = path.substring(nameStart);
               } else {
                  displayName = path;
               }

               row.add(displayName);
            } else {
               long value;
               if(column.equals("_size")) {
                  value = file.length();
                  // A negative length is reported as an Integer 0 rather than a Long.
                  if(value >= 0L) {
                     row.add(Long.valueOf(value));
                  } else {
                     row.add(Integer.valueOf(0));
                  }
               } else if(column.equals("date_modified")) {
                  value = file.lastModified();
                  if(value >= 0L) {
                     row.add(Long.valueOf(value));
                  } else {
                     row.add(Long.valueOf(value));
                  }
               } else {
                  // Unrecognised columns still get a null so that later values stay aligned with
                  // their columns.
                  row.add(null);
               }
            }

            ++index;
         }
      }

      return cursor;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException("No external updates");
   }

   // Rethrows any throwable without having to declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site. The cast is erased, so the original
      // throwable passes through unchanged and no throws clause is needed.
      throw (T) thrown;
   }
}

/*
 * Builds a clean category whose items are the configured paths that hold scanned files. accepts
 * rejects entries of type 2 and takes all others. findPath maps a scanned file to the configured
 * path that contains it. createItem turns a matching configured path into a child of rootItem.
 * fillItem marks each item checked and records its path and size in FileRecords.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.cleaner.scandisk.ScanEntry;
import com.ez.explorer.util.PathUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailCategory extends CleanCategory {

   /**
    * Ids start at 1 because incrementAndGet runs before the value is used, and they keep rising
    * for the life of this category.
    */
   private AtomicInteger idCounter = new AtomicInteger(0);

   private final int categoryId = 8;

   private final String categoryName = "Thumbnails";

   public ThumbnailCategory(ScanContext father, List<String> excludePath) {
      super(father, excludePath, R.string.clean_category_thumbnails);
   }

   @Override
   protected boolean accepts(ScanEntry file) {
      switch (file.type) {
      case 2:
         return false;
      default:
         break;
      }
      return true;
   }

   @Override
   protected void fillItem(CleanItem item, ScanEntry.Item file) {
      item.setState(1);
      item.setChecked(true);
      FileRecords.record(file.path, file.size, true);
   }

   @Override
   protected boolean acceptEntry(ScanEntry.Item entry) {
      return true;
   }

   @Override
   protected CleanItem createItem(String pkgName, String filePath) {
      // Falls back to the root item when pkgName equals no configured path. For example, with
      // paths {"/a/.thumbs"} and pkgName "/a/.thumbs", it returns a new child one level below the
      // root, named ".thumbs".
      CleanItem res = rootItem;
      for (String file : getPaths()) {
         if (file.equals(pkgName)) {
            final CleanItem item = new CleanItem(idCounter.incrementAndGet(), rootItem.getLevel() + 1, rootItem);
            item.setItemType(7);
            item.setCategoryType(8);
            item.setPath(file);
            item.setName(PathUtils.getFileName(file));
            item.setState(1);
            item.setDeletable(CleanPathRules.isDeletable(file));
            item.setDisplayName(PathUtils.getFileName(file));
            res = item;
            break;
         }
      }
      return res;
   }

   @Override
   protected boolean skipEntry(String path, ScanEntry entry) {
      return false;
   }

   @Override
   protected String normalize(String fullPath) {
      return fullPath;
   }

   @Override
   protected String findPath(String file) {
      // The first match in getPaths order wins, and null means no configured path contains the
      // file.
      for (String path : getPaths()) {
         if (PathUtils.isSubPath(path, file)) {
            return path;
         }
      }
      return null;
   }

   @Override
   public int getType() {
      return categoryId;
   }

   @Override
   public String getName() {
      return categoryName;
   }
}

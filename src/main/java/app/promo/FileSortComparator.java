/*
 * Orders FileEntry4 items for a listing. When both paths are ones that PathUtils marks special and
 * both roots are "/", they order by path type and then by name. Otherwise folders come before
 * files, preferred folders before other folders, and files group by extension. Name comparison,
 * the folder and preference tests and the direction sign are inherited from PageContext.
 */
package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

public class FileSortComparator extends PageContext {

	/**
	 * Both arguments are cast, so the collection being sorted must hold only FileEntry4.
	 */
	@Override
	public int compare(Object o1, Object o2) {

		return compareEntries((FileEntry4) o1, (FileEntry4) o2);

	}

	public FileSortComparator(boolean reverseSort) {
		super(reverseSort);

	}

	/**
	 * Compares two file entries
	 * 
	 * @param entry1
	 * @param entry2
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second
	 */
	public int compareEntries(FileEntry4 entry1, FileEntry4 entry2) {
		
		String fileName1 = getFileName(entry1);

		String fileName2 = getFileName(entry2);

		String filePath1 = entry1.getPath();

		String filePath2 = entry2.getPath();

		// Null names become empty strings so the extension and name comparisons below always get
		// text.
		fileName1 = fileName1 != null ? fileName1 : "";
		fileName2 = fileName2 != null ? fileName2 : "";

		if (PathUtils.isSpecialPath(filePath1)
				&& PathUtils.isSpecialPath(filePath2)) {

			int type1 = PathUtils.getPathType(filePath1);
			int type2 = PathUtils.getPathType(filePath2);
			String root1 = PathUtils.getPathRoot(filePath1, type1);
			String root2 = PathUtils.getPathRoot(filePath2, type2);
			if (root1 != null && root2 != null && root1.equals("/")
					&& root2.equals("/")) {
				int ret = 0;
				// For the same type, type 4 compares volume names and falls back to relative paths
				// on a tie, while other types compare relative paths and replace the placeholder
				// -1. Different types order by type number times direction, so types 2 and 4 with
				// direction 1 give -2.
				if (type1 == type2) {
					if (type1 == 4) {
						ret = compareNames(
								PathUtils.getVolumeName(filePath1),
								PathUtils.getVolumeName(filePath2));
					} else {
						ret = -1;
					}
					if (type1 != 4 || ret == 0) {
						ret = compareNames(
								PathUtils.getRelativePath(filePath1),
								PathUtils.getRelativePath(filePath2));
					}
				} else {
					ret = (type1 - type2) * direction;
				}
				// Entries that compare equal here return 0.
				return ret;
			}
		}

		boolean folder1 = isFolder(entry1);
		boolean folder2 = isFolder(entry2);

		// Folder ordering ignores direction: preferred folders beat other folders, and the last
		// two branches put folders before files.
		if (folder1 && folder2) {
			boolean breturn = isPreferred(entry1);
			boolean breturn2 = isPreferred(entry2);

			if (breturn == false && breturn2 == true) {
				return 1;
			} else {
				if (breturn == true && breturn2 == false) {
					return -1;
				} else {
					return compareNames(fileName1, fileName2);
				}
			}

		} else if (folder1 == false && folder2 == false) {
			// The extension is the text from the last dot, dot included, so report.tar.gz gives
			// .gz. Equal extensions sort by full name and different ones by extension. With
			// direction 1, a file without an extension sorts before one with an extension.
			String extension1 = null;
			int lastIndex = fileName1.lastIndexOf('.');
			if (lastIndex != -1) {
				extension1 = fileName1.substring(lastIndex);
			}
			String extension2 = null;
			lastIndex = fileName2.lastIndexOf('.');
			if (lastIndex != -1) {
				extension2 = fileName2.substring(lastIndex);
			}
			if (extension1 != null && extension2 != null) {
				if (extension1.equals(extension2)) {
					return compareNames(fileName1, fileName2);
				} else {
					return compareNames(extension1, extension2);
				}
			} else if (extension1 != null && extension2 == null) {
				return 1 * direction;
			} else if (extension1 == null && extension2 != null) {
				return -1 * direction;
			} else {
				return compareNames(fileName1, fileName2);
			}
		} else if (folder1 == false && folder2 == true) {
			return 1;
		} else {
			return -1;
		}

	}
}

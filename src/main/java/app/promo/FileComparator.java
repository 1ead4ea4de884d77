package app.promo;

import com.ez.fs.FileEntry4;

import java.util.Comparator;

/** An order of file entries. */
public interface FileComparator extends Comparator<FileEntry4> {
}

/*
 * Accepts only non-null entries whose name is non-null and does not start with a dot; null entries
 * and null names are rejected.
 */
package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

public class HiddenFileFilter implements FileFilter2 {

    public HiddenFileFilter() {
    }

    @Override
    public boolean accept(FileEntry4 file) {
        if (file == null) {
            return false;
        } else {
            String name = file.getName();
            if (name == null) {
                return false;
            } else {
                return !name.startsWith(".");
            }
        }
    }
}

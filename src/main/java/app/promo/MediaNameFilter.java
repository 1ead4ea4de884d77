/*
 * Accepts an entry only if its name is non-null, does not start with a dot, and
 * AudioUtils.isAudioFile recognises it; null entries are rejected.
 */
package app.promo;

import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

public class MediaNameFilter implements FileFilter2 {
    public MediaNameFilter() {
    }

    @Override
    public boolean accept(FileEntry4 entry) {
        if (entry == null) {
            return false;
        } else {
            String name = entry.getName();
            if (name == null) {
                return false;
            } else if (name.startsWith(".")) {
                return false;
            } else {
                return AudioUtils.isAudioFile(name) ? true : false;
            }
        }
    }
}

/*
 * Accepts only non-null entries whose name is non-null, does not start with a dot, and is
 * recognised as audio by AudioUtils.isAudioFile.
 */
package app.promo;

import com.ez.explorer.util.AudioUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

public class AudioFileFilter implements FileFilter2 {
    @Override
    public boolean accept(FileEntry4 file) {
        if (file == null) {
            return false;
        }

        String fname = file.getName();
        if (fname == null) {
            return false;
        }

        if (fname.startsWith(".")) {
            return false;
        }

        if (AudioUtils.isAudioFile(fname)) {
            return true;
        } else {
            return false;
        }
    }
}

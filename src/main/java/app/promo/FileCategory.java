package app.promo;

import com.ez.explorer.util.AudioUtils;

/** A file's category by its extension (1 picture, 2 music, 3 video, 4 document, ...), 100 for none. */
public class FileCategory {
    public static int classify(String path, String name) {
        int type = AudioUtils.getFileType(path);
        if (type < 0) {
            type = AudioUtils.getFileType(name);
        }
        return type < 0 ? 100 : type >> 16;
    }
}

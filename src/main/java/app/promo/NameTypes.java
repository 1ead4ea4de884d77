package app.promo;

import com.ez.explorer.util.AudioUtils;

/** Text kinds of file names. */
public class NameTypes {
    /** The document type of the name's extension (AudioUtils types), 0 for none. */
    public static int getType(String name) {
        int type = AudioUtils.getFileType(name);
        return AudioUtils.isDocument(type) ? type : 0;
    }

    /** Names whose MIME type is text (source files, scripts, ...). */
    public static boolean isTextName(String name) {
        return AudioUtils.getMimeType(name).startsWith("text/");
    }
}

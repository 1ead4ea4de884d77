/*
 * A local file entry with added public fields for MIME type, kind, size, hidden flag, order,
 * checked state and a listener.
 */
package app.promo;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

public class FileEntry3 extends LocalFile {
    public String mimeType;
    public int kind;
    public long size;
    public boolean hidden;

    public int order;
    public boolean checked;

    public com.ez.explorer.view.FileSendPage.SelectionListener extraInfo;

    public FileEntry3(File file) {
        super(file);
    }
}

/*
 * Accepts a FileItem only when its format is known (not -1) and AudioUtils reports a zip format,
 * then sets category 5.
 */
package app.promo;

import com.ez.explorer.util.AudioUtils;

/**
 * ZIP压缩文档查询
 */
public class ZipFilter extends FileTypeFilter {

    public ZipFilter() {
        super(5, "zip");
    }

    @Override
    protected boolean matches(FileItem it) {
        if (it == null)
            return false;
       
        int encoding = it.getFormat();
        if (encoding == -1)
            return false;

        if (!AudioUtils.isZipFormat(encoding)) {
            return false;
        }
       
        it.setCategory(5);
        return true;
    }
}

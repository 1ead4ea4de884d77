package app.promo;

import com.ez.explorer.util.AudioUtils;

/**
 * 功  能：描述 图片文件过滤器.
 */

public class ImageFilter extends FileTypeFilter {

    /**
     * Decides whether a scanned item is an image and, if so, tags it with the category code 1 that
     * it passes to its superclass. When no MIME type is cached, the file name decides. When the
     * header type is -1, the name and MIME type decide. Otherwise AudioUtils.isImage checks the
     * header type.
     */
    public ImageFilter() {
        super(1, "image");
    }

    @Override
    protected boolean accepts(final ScanItem item) {

        if (item == null) {
            return false;
        }
        final String path = item.getPath();
        final String mime = item.getMimeType();
        // 100 never equals 1, so a header type that isImage rejects keeps this value and fails the
        // final check.
        int expect = 100;
        final int fileType = item.getFileType();
        if (mime == null) {
            // 1.缓存mimetype没有就根据文件后缀匹配；
            expect = TypeLookup.categoryByName(path);
        } else {
            if (fileType == -1) {
                // 2.没有文件头就二次判断一次入口点，入口点如果过滤成功，要保存值
                expect = TypeLookup.categoryByMime(path, mime);
                if (expect != 1) {
                    return false;
                }
            } else {
                // 3.有filetype根据映射表确定类别
                if (AudioUtils.isImage(fileType)) {
                    expect = 1;
                }
            }
        }

        if (expect != 1) {
            return false;
        }

        item.setCategory(1);
        return true;
    }
}

/*
 * Rejects null items or names. Otherwise it accepts a FileItem as video by its format, or, when
 * the format is -1, only if CacheRegistry has its path and FileCategory classifies path and name
 * as 3. A match sets category 3.
 */
package app.promo;

import com.ez.explorer.util.AudioUtils;

/**
 * 视频文件过滤器
 */
public class VideoFilter extends FileTypeFilter {

    public VideoFilter() {
        super(3, "video");
    }

    @Override
    protected boolean matches(FileItem it) {
        if (it == null)
            return false;
        
        String name = it.getName();
        if (name == null)
            return false;      

        boolean matches = false;
        String path = it.getPath();
        int encoding = it.getFormat();
        if (encoding == -1) {
            // 格式未识别时, 根据路径和文件名确定类型
            if (CacheRegistry.getInstance().lookup(path) != null)
                matches = (FileCategory.classify(path, name) == 3);
        } else {
            matches = AudioUtils.isVideoFormat(encoding);
        }

        if (matches)
            it.setCategory(3);
        return matches;
    }
}

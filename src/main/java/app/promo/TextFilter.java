/*
 * Accepts a FileItem as text when NameTypes gives its name a non-zero type, when the name passes
 * isTextName, or when its known format is a text format. On a match it sets category 4.
 */
package app.promo;

import com.ez.explorer.util.AudioUtils;

/**
 * 文本文件过滤器
 */
public class TextFilter extends FileTypeFilter {

    public TextFilter() {
        super(4, "text");
    }

    @Override
    public boolean matches(FileItem it) {
        if (it == null)
            return false;
        
        String name = it.getName();
        if (name == null)
            return false;
       
        int fileType = 100;
        final int encoding = it.getFormat();
        int nameType = NameTypes.getType(name);
        if (nameType != 0) {
            fileType = 4;
        } else if (NameTypes.isTextName(name)) {
            fileType = 4;
        } else if (encoding != -1) {
            if (AudioUtils.isTextFormat(encoding))
                fileType = 4;
        }
        
        if (fileType != 4) {
            return false;
        }
        
        // 更新文件类型字段
        it.setFileType(nameType != 0 ? nameType : fileType);
        
        it.setCategory(4);
        return true;
    }
}

/*
 * Fills a style-04 notification for a new file. The title is a format string with the file
 * category, followed by the formatted size, and start/end mark the size span for coloring.
 */
package com.ez.explorer.pop.app.log;

import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.scene.show.notification.style.SceneNotificationStyle04;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.AppContext;

public class NotificationStyleHelper {
    
    public static void populateStyle(
        SceneNotificationStyle04.InfoShowSceneNotificationStyle04 styleInfo,
        String filePath, int category, long fileSize) {
        
        styleInfo.btnVisible = 8;
        styleInfo.isMakeIconCircle = true;
        
        // A message that is already set is kept; only an empty one gets the default text.
        if(TextUtils.isEmpty(styleInfo.msg))
            styleInfo.msg = AppContext.getString3(R.string.touch_to_view);
        
        String floatTitleFormat = AppContext.getString3(R.string.notification_new_file_title);
        String[] typeName = FileExplorerApplication.getInstance().getResources().
            getStringArray(R.array.new_file_types);
        
        String fileCategory = "";
        // Only categories 1 and 3 get their own names, from indices 0 and 1 of new_file_types. Any
        // other value uses the generic files string.
        switch (category) {
            case 1:
                fileCategory = typeName[0];
                break;
            case 3:
                fileCategory = typeName[1];
                break;
            default:
                fileCategory = AppContext.getString3(R.string.category_files);
                break;
        }
        
        String text = String.format(floatTitleFormat, fileCategory);
        String fileSizeStr = FileSizeFormatter.formatSize(fileSize);
        
        text += fileSizeStr;
        
        styleInfo.title = text;
        // The span covers just the appended size. For example, a 20-character title plus the
        // 6-character "3.5 MB" gives text of length 26, so start is 20 and end is 26.
        styleInfo.start = text.length() - fileSizeStr.length();
        styleInfo.end = text.length();
        styleInfo.fileSizeColor = R.color.c_2274e6;
        
        // Category 3 gets a fixed icon; every other category shows the file through its path.
        if(category == 3) {
            styleInfo.iconId = R.drawable.icon_nt_video;
        } else {
            styleInfo.iconFilePath = filePath;
        }
    }
}

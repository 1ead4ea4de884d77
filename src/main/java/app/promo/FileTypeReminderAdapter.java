package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

/** The file types of the new-file reminder, ticked as the log filter left them. */
public class FileTypeReminderAdapter extends FileTypeAdapter {
    public FileTypeReminderAdapter(Context context, List<LogChooseFileTypeItem> items) {
        super(context, items, null);
    }
}

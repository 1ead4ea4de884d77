package com.ez.explorer.pop.app.log;

import android.content.Context;

import com.explorer.file.manager.cleanersuper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A time card of the log feed: files of one folder added or opened around one time. */
public class LogEntry {
    public interface ChangeListener {
        void onEntryChanged(LogEntry entry, boolean read);
    }

    public interface CheckListener {
        void onItemChecked(Object item, boolean checked);
    }

    public int itemType;
    public String time;
    public boolean showTime;
    public boolean hasBottomSpace;
    public boolean isNew;
    public boolean highlighted;
    public boolean useBlueBall;
    /** The folder the card opens. */
    public String target;
    public final List<Object> items = new ArrayList<>();
    public ChangeListener changeListener;
    public CheckListener checkListener;

    /** "3 files · Download": the count and the folder's name. */
    public String getTitle(Context context) {
        return context.getString(R.string.log_entry_title, items.size(), new File(target).getName());
    }
}

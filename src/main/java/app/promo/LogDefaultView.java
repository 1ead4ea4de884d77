/*
 * Shows a log entry as a vertical list of up to four rows, each with a file's icon and name. The
 * four row views come from the superclass, and createChildView adds each new row to contentLayout.
 * bindData fills one row per item of the entry. Tapping a row opens that file, or its path, in the
 * explorer, then reports the entry to its change listener.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogEntry;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry2;

/**
 * 日志以列表形式：每个文件一行（图标、名称），最多四行
 */
public class LogDefaultView extends LogItemView {

    public LogDefaultView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        LogEntry entry = (LogEntry) data;
        View[] children = {firstChild, secondChild, thirdChild, fourthChild};
        // The loop stops at whichever runs out first, the four rows or the entry's items. With two
        // items, rows one and two are bound and rows three and four are left as they were.
        for (int i = 0; i < children.length && i < entry.items.size(); i++) {
            bindChild(entry, (FileEntry2) entry.items.get(i), children[i]);
        }
    }

    @Override
    protected View createChildView() {
        View childView = LayoutInflater.from(context).inflate(R.layout.log_item_list_child, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the container's width and
        // is as tall as its content.
        contentLayout.addView(childView, new LinearLayout.LayoutParams(-1, -2));
        return childView;
    }

    @Override
    protected void initChildContainer() {
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void bindChild(final LogEntry entry, final FileEntry2 file, View childView) {
        ImageLoader2.displayFile(file, (ImageView) childView.findViewById(R.id.img));
        ((TextView) childView.findViewById(R.id.txt_name)).setText(file.getName());
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when the view sits in a FileExplorerActivity, but the
                // change listener below is called either way.
                if (context instanceof FileExplorerActivity) {
                    FileExplorerActivity activity = (FileExplorerActivity) context;
                    // A local path is opened as a file by name and path; any other path is handed
                    // to openPath instead.
                    if (PathUtils.isLocalPath(file.getPath())) {
                        activity.openFile(file.getName(), file.getPath());
                    } else {
                        activity.openPath(file.getPath());
                    }
                }
                entry.changeListener.onEntryChanged(entry, true);
            }
        });
        // A row becomes visible only once it has been bound to a file.
        childView.setVisibility(View.VISIBLE);
    }
}

/*
 * Log card variant for network entries. It shows up to four fixed-size cells in a row, each with
 * an icon or thumbnail and the name of a FileEntry2, and a tap on a cell opens that path in the
 * explorer. It relies on the base class to create the four cells during bindViews and to hide them
 * at the start of each bind.
 */
package app.promo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.app.log.LogEntry;
import com.ez.fs.FileEntry2;

/**
 * 日志记录-网络记录
 */
public class LogNetGridItemView extends LogItemView {

    public LogNetGridItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {
        // The base bindViews has already called initChildContainer and created the cells by this
        // point; the orientation is then set again here.
        super.bindViews(view);

        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        final LogEntry entry = (LogEntry) data;

        int childCount = entry.items.size();
        if (childCount > 4) {
            childCount = 4;
        }

        // The cases fall through, binding from the highest index down; for example, two items bind
        // index 1 and then index 0. Zero items match no case and leave every cell hidden.
        switch (childCount) {
            case 4:
                bindChild(entry, 3, fourthChild);
            case 3:
                bindChild(entry, 2, thirdChild);
            case 2:
                bindChild(entry, 1, secondChild);
            case 1:
                bindChild(entry, 0, firstChild);
                break;
        }
    }

    @Override
    protected View createChildView() {
        View childView = LayoutInflater.from(context).inflate(
                R.layout.log_item_grid_net_child, null);
        // Cells are a fixed dp_64 square with a dp_10 right margin and are not scaled to the
        // screen width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.dp_64),
                context.getResources().getDimensionPixelSize(R.dimen.dp_64));
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The cell is not hidden here; the base bindData hides it on each bind before bindChild
        // shows it again.
        contentLayout.addView(childView, layoutParams);

        return childView;
    }

    @Override
    protected void initChildContainer() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void bindChild(final LogEntry entry, int index, View childView) {
        final FileEntry2 fileEntry = (FileEntry2) entry.items.get(index);
        final ImageView imageView = (ImageView) childView.findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    FileExplorerActivity activity = (FileExplorerActivity) context;
                    activity.openPath(fileEntry.getPath());
                }
                entry.changeListener.onEntryChanged(entry, true);
            }
        });
        imageView.setTag(fileEntry);
        // Entries with a thumbnail load it through ImageLoader2 along with the type icon resource,
        // while the others show only the type icon.
        int imageRes = IconLoader.getIconRes(fileEntry);
        if (IconLoader.hasThumbnail(fileEntry)) {
            ImageLoader2.displayThumbnail(fileEntry.getPath(), imageView, fileEntry, imageRes, true);
        } else {
            ImageLoader2.displayIcon(imageRes, imageView, fileEntry);
        }
        final TextView nameText = (TextView) childView.findViewById(R.id.txt_name);
        nameText.setText(fileEntry.getName());
        childView.setVisibility(View.VISIBLE);
    }

}
